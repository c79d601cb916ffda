/*
 * Callback receiving a MyVolunteerScrollView's new and old scroll positions.
 */
package view;

public interface MyVolunteerScrollViewListener {
    void onScrollChanged(MyVolunteerScrollView scrollView,
                         int x, int y, int oldx, int oldy);
}
