// Stand-in for the Play task's on-complete listener (Play Store service not served here).
package n2;

public interface a_2<T> {

    void a(e_2<T> task);
}
