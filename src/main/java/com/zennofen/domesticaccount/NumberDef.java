package com.zennofen.domesticaccount;

/**
 * Class to define how a Number is formatted and placed in the Bank Account Number
 *
 */
public class NumberDef extends Component<NumberDef>{

}
