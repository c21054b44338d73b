package com.zennofen.domesticaccount;

/**
 * Class to define how a BankCode is formatted and placed in the Bank Account Number
 *
 */
public class BankCodeDef extends Component<BankCodeDef>{

}
