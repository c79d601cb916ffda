/*
 * Serializable holder for a list of strings, stored and returned as the same list object without
 * copying.
 */
package mainFragment.bean;

import java.io.Serializable;
import java.util.List;

 public class ZhaoShengSituationProvBean implements Serializable {
        private List<String> provList;

         public List<String> getProvList() {
                 return provList;
         }

         public void setProvList(List<String> provList) {
                 this.provList = provList;
         }
 }
