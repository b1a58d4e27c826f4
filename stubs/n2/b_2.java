// Stand-in for the Play task's on-failure listener (Play Store service not served here).
package n2;

public interface b_2 {

    void b(Exception e);
}
