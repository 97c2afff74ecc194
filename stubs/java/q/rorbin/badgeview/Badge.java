// Stand-in for the badgeview library's Badge (q.rorbin.badgeview), which no registry serves: the number badge
// that QBadgeView.bindTarget hands back, with the two setters the app chains.
package q.rorbin.badgeview;

public interface Badge {

    Badge setBadgeNumber(int badgeNumber);

    Badge setBadgeTextSize(float size, boolean isSpValue);
}
