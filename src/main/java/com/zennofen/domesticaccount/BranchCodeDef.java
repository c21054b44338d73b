package com.zennofen.domesticaccount;

/**
 * Class to define how a BranchCode is formatted and placed in the Bank Account Number
 *
 */
public class BranchCodeDef extends Component<BranchCodeDef>{

}
