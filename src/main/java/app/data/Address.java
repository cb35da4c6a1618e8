package app.data;

/**
 * A party of a shipment (customer, sender or recipient) as kept in the Cliente table. One field per
 * column: nit, name, contact, phone, email, address, department / municipality / codigoUbicacion
 * (the department, municipality and poblado codes) and deptoName / municipioName / pobladoName
 * (their names). The rest is state of the shipment wizard.
 */
public class Address {

    public long id;
    public String nit;
    public String name;
    public String contact;
    public String phone;
    public String email;
    public String address;
    public String department;
    public String municipality;
    public String codigoUbicacion;
    public String deptoName;
    public String municipioName;
    public String pobladoName;

    public int inputType;
    public boolean copyClient;
    public boolean facturaManual;
    public boolean validOrigin;
    public boolean nitVerificado;

    public Address() {
    }
}
