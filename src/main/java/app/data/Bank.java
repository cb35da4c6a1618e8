package app.data;

/**
 * A bank mailbox (buzón) of the route: its correlative id, code, name, group, state and status
 * (0 pending, 1 visited, 2 closed).
 */
public class Bank {

    private String id;
    private String code;
    private String name;
    private String group;
    private String state;
    private int status;

    public Bank(String id, String code, String name, String group, String state, int status) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.group = group;
        this.state = state;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getGroup() {
        return group;
    }

    public String getState() {
        return state;
    }

    public int getStatus() {
        return status;
    }
}
