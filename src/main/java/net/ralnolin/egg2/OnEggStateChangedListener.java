package net.ralnolin.egg2;

/**
 * EggBoss calls onCounterUpdated on every hit and onDataUpdated at the floor and again after the
 * delay.
 */
public interface OnEggStateChangedListener {
    void onCounterUpdated(); // update the count text view
    void onError(String message);
    void onEggBroke(); // egg state change
    void onComboCounterUpdated(int count); // update the combo count text view
    void onComboUsed(int count);
    void onDataUpdated(); // data update
    void showDialog();
}
