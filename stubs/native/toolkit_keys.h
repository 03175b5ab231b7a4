/*
 * Key material of the libtoolkit stand-in (toolkit.c), the JNI library behind com.dalbemex.ToolKit,
 * which can't be had. Generated for this project (openssl genrsa 2048, openssl rand -hex 16): it is
 * no key of the product's. The backend stand-in and the tests read the same values from this file,
 * one "#define NAME "value"" a line.
 *
 * TOOLKIT_TKEY   the "accelerator key" (ToolKit.getAcceleratorTKey): the secret of the request
 *                signature (VerifyCode) and the RC4 key of the disk cache (DataDiskCacheUtil).
 * TOOLKIT_RSA_N  RSA-2048 modulus, hex.
 * TOOLKIT_RSA_E  public exponent, hex: the app encrypts the request key with it and opens the
 *                response key with it.
 * TOOLKIT_RSA_D  private exponent, hex: only the server side (backend stand-in, tests) uses it;
 *                toolkit.c does not.
 */
#define TOOLKIT_TKEY "7dccd1de654112cb8ac667dfcc7c2879"
#define TOOLKIT_RSA_N "9fa71f20ac3b6b3cf5dda26f02cb15deea4d367e05bca26cbee881415eab10ef9e538fdb691b9402d9aff2496ce90e9840bee279f76bfb639e2f137f58ff15b5741f38c6ea90b4fa7611219a24150a809f889e620ba8555b684508db97735184f00584883d2e44903f59f38b5e18550d8d2552977214d956a124e91b169915c4c911bb70577d5f7404af4453575480988b48885da7093177ab1eb38a4e7d3a51a77d1f7c216294e3b95f8a1fa6026330ede01ff60bc266027a5541cba2e484461273f6c910340ffb24a3379a6872493a89d4a512ee64f18afa947aa6935787cbde92d0e1eb965c73d33a6b4ff4b457fdaa6541b6103a9c14a9d311ad5097bf95"
#define TOOLKIT_RSA_E "10001"
#define TOOLKIT_RSA_D "4d01b43ef33459de768d27fb39b2b162eb4ac0fcfa51695ae09e8f31f3b2b9a18a91adb2dc38e42497d18921277a268303bfcec79bb326f77ee620166ddbe421b8d8126fc7d672a4d86c1cf417715ab67dbccd0067b5132edad5699759aed2e4374dc20660d43f580066a7d552569437cc1bf3817f12555eb6ad720e91d0d73167be26adfe64ed98dfec1d05d9562b25bb429b967de0798693ca31b585ce123ef272194594c06a16b552f97efc51109276da6575ee58658d5bfaea19d60d16b8b7fe7d83533b47b2ff48ca42a1abc03b720e77597bb428eee24d449099fec61107da1e3555711a8bade4587df9459d19604707d6e94bca87b48ddf28ada509a5"
