/*
 * Lazily creates a singleton with two jobs: recursively deleting a file tree, and caching one
 * VolunteerListBean per school name as a Java-serialized file in Constant.VOLUNTEERS_DIR.
 * saveVolunteers and getVolunteers both use the school name directly as the file name, so a later
 * save replaces the earlier cache for that name.
 */
package utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import common.Constant;

import org.xutils.ex.DbException;

import secondFragment.bean.VolunteerListBean;

/**
 * 文件工具类：删除目录，按学校名缓存志愿者列表
 */
public class FileUtils {
    private static FileUtils instance;

    private FileUtils() {
    }

    /**
     * synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized FileUtils getInstance() {
        if (instance == null) {
            instance = new FileUtils();
        }
        return instance;
    }

    /**
     * 递归删除目录（或文件）
     */
    public boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            // listFiles returns null on an I/O error; the delete below is still attempted, and it
            // fails for a non-empty directory.
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Child results are ignored; the return value comes only from deleting dir
                    // itself, which is false if any child remains.
                    deleteDir(child);
                }
            }
        }
        return dir.delete();
    }

    /**
     * 把某个学校的志愿者列表序列化保存到VOLUNTEERS_DIR
     */
    public void saveVolunteers(VolunteerListBean volunteerListBean, String collegeName) throws IOException {
        File dir = new File(Constant.VOLUNTEERS_DIR);
        // Checks exists first because mkdirs returns false for a directory that already exists.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // An existing cache file for this name is overwritten; try-with-resources closes the
        // stream even if writeObject throws.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, collegeName)))) {
            out.writeObject(volunteerListBean);
        }
    }

    /**
     * 读取缓存的志愿者列表，没有缓存时返回null
     */
    public VolunteerListBean getVolunteers(String collegeName) throws DbException, ClassNotFoundException, IOException {
        File file = new File(Constant.VOLUNTEERS_DIR, collegeName);
        // A missing cache gives null, while a file that exists but can't be read throws.
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            // The cast throws ClassCastException if the file holds some other type.
            return (VolunteerListBean) in.readObject();
        }
    }
}
