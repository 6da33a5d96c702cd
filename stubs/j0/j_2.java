// Stand-in for the Play billing client's consume params: the purchase token. It is its own builder.
package j0;

public class j_2 {
    public String token;

    public static j_2 b() { return new j_2(); }

    public j_2 b(String token) { this.token = token; return this; }

    public j_2 a() { return this; }
}
