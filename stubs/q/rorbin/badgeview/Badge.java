// Stand-in for BadgeView's Badge interface (not served): the members this app calls.
package q.rorbin.badgeview;

public interface Badge {

    Badge setBadgeNumber(int badgeNumber);

    Badge setBadgeText(String badgeText);

    void hide(boolean animate);
}
