// Stand-in for JSR-184 (javax.microedition.m3g): base of all scene objects; keeps the user ID.
package javax.microedition.m3g;

public abstract class Object3D {
    private int userID;

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public int getUserID() {
        return userID;
    }
}
