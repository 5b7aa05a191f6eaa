/**
 * 集計項目ひとつ分の名前と件数.
 */
class Counter {

    private String name  = null;
    private int    count = 0;

    public Counter(String name, int count) {
        this.name  = name;
        this.count = count;
    }

    /**
     * Starts the count at 1, so a counter made for a newly seen name already includes that first
     * occurrence; add() then counts each repeat.
     */
    public Counter(String name) {
        this(name, 1);
    }

    public void add() {
        count++;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

}
