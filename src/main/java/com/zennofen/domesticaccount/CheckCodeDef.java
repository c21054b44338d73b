package com.zennofen.domesticaccount;

/**
 * Class to define how a CheckCode is formatted and placed in the Bank Account Number
 *
 */
public class CheckCodeDef extends Component<CheckCodeDef>{

}
