// Stand-in for the Play billing client's purchases query params: the product type.
package j0;

public class p_2 {
    public String type;

    public static a_2 a() { return new a_2(); }

    public static class a_2 {
        private final p_2 params = new p_2();

        public a_2 b(String type) { params.type = type; return this; }

        public p_2 a() { return params; }
    }
}
