/*
 * Orders BaseSort items by their sort letters; when both items are User objects, a user whose id
 * is 10 is placed ahead of every other user.
 */
package cn.com.belterix.clover.common.sort;

import cn.com.belterix.contact.bean.User;

import java.util.Comparator;

public class PinyinComparator implements Comparator<BaseSort> {

    @Override
    public int compare(BaseSort obj1, BaseSort obj2) {
        if (obj1 instanceof User && obj2 instanceof User) {
            User u1 = (User) obj1;
            User u2 = (User) obj2;
            // Example: ids 10 and 7 give -1, so the id-10 user sorts first; two id-10 users
            // compare equal.
            if (u1.getUserId() == 10 && u2.getUserId() == 10) {
                return 0;
            } else if (u1.getUserId() == 10) {
                return -1;
            } else if (u2.getUserId() == 10) {
                return 1;
            } else {
                return obj1.getSortLetters().compareTo(obj2.getSortLetters());
            }
        } else {
            // If only one of the two is a User, the id rule is skipped and the sort letters
            // decide.
            return obj1.getSortLetters().compareTo(obj2.getSortLetters());
        }
    }
}
