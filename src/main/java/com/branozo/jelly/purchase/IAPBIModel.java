/*
 * Plain data holder for one purchase-report record: a tag, a status string (values from
 * IAPDbHelper.PayResultEmum), a result code, a message, an order id, a product and three integer
 * sync flags. IAPDbHelper stores these records in a table, rebuilds them from its rows and copies
 * them to derive extra events. Its setters let callers change any field in place.
 */
package com.branozo.jelly.purchase;

public class IAPBIModel {
    private String _tag;
    private String _status;
    private int _code;
    private String _message;
    private String _order;
    private String _product;
    /**
     * IAPDbHelper treats these three flags as booleans. Zero means that stage's event is still
     * waiting to be sent, and any nonzero value means it was sent. Because updateBI adds the
     * stored and incoming values, a flag can grow past 1.
     */
    private int _startSync;
    private int _purchasingSync;
    private int _resultSync;

    /**
     * Every string starts empty and every number starts at zero, so the getters return non-null
     * values until a setter stores null.
     */
    public IAPBIModel() {
        _tag = "";
        _status = "";
        _code = 0;
        _message = "";
        _order = "";
        _product = "";
        _startSync = 0;
        _purchasingSync = 0;
        _resultSync = 0;
    }

    /**
     * Copies each field of model. IAPDbHelper.getBIs uses this to derive start and purchasing
     * events from one stored row, changing only the code, message and status on each copy.
     */
    public IAPBIModel(IAPBIModel model) {
        this._tag = model._tag;
        this._status = model._status;
        this._code = model._code;
        this._message = model._message;
        this._order = model._order;
        this._product = model._product;
        this._startSync = model._startSync;
        this._purchasingSync = model._purchasingSync;
        this._resultSync = model._resultSync;
    }

    public IAPBIModel(String tag, String status, int code, String message, String order, String product, int start, int purchasing, int result) {
        this._tag = tag;
        this._status = status;
        this._code = code;
        this._message = message;
        this._order = order;
        this._product = product;
        this._startSync = start;
        this._purchasingSync = purchasing;
        this._resultSync = result;
    }

    /**
     * All three sync flags stay 0, so every stage counts as still waiting to be sent.
     */
    public IAPBIModel(String tag, String status, int code, String message, String order, String product) {
        this(tag, status, code, message, order, product, 0, 0, 0);
    }

    public int get_startSync() {
        return _startSync;
    }

    public void set_startSync(int _startSync) {
        this._startSync = _startSync;
    }

    public int get_purchasingSync() {
        return _purchasingSync;
    }

    public void set_purchasingSync(int _purchasingSync) {
        this._purchasingSync = _purchasingSync;
    }

    public int get_resultSync() {
        return _resultSync;
    }

    public void set_resultSync(int _resultSync) {
        this._resultSync = _resultSync;
    }

    public String get_product() {
        return _product;
    }

    public void set_product(String _product) {
        this._product = _product;
    }

    public String get_order() {
        return _order;
    }

    public void set_order(String _order) {
        this._order = _order;
    }

    public String get_message() {
        return _message;
    }

    public void set_message(String _message) {
        this._message = _message;
    }

    public int get_code() {
        return _code;
    }

    public void set_code(int _code) {
        this._code = _code;
    }

    public String get_status() {
        return _status;
    }

    public void set_status(String _status) {
        this._status = _status;
    }

    public String get_tag() {
        return _tag;
    }

    public void set_tag(String _tag) {
        this._tag = _tag;
    }
}
