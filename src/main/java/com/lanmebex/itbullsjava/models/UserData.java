/*
 * Holds one user's account, profile, progress and coin-counter values as a plain mutable bean with
 * no logic beyond storage and equality. Every field starts at its Java default except promoCode,
 * and the getters and setters store and return values with no range or format checks, so any
 * limits a value needs must be applied by the code that fills it. equals and hashCode work over
 * the same set of fields, ints and booleans by value and Strings by content, with null treated as
 * an ordinary value. Two instances built from the same data therefore behave as one key in a
 * hash-based collection, as long as neither is changed afterwards.
 */
package com.lanmebex.itbullsjava.models;

/**
 * Extends only Object, so the equals and hashCode below replace Object's identity-based versions
 * with a field-by-field comparison.
 */
public class UserData {

    /**
     * Takes part in equals and hashCode like most other fields, so two records with the same id
     * but, for example, different coins values are not equal.
     */
    private int id;
    private String email;
    private String firstName;
    private String lastName;
    /**
     * Stored as given and compared in equals, so changing only the password makes an otherwise
     * identical record unequal and changes its hash.
     */
    private String password;
    private String nickname;
    private String refererId;
    private int coins;
    private String ipAddressRegister;
    private int popularity;
    /**
     * Held as a long, unlike the int fields, so hashCode folds its upper and lower 32 bits
     * together instead of adding it directly.
     */
    private long lastLoginDate;
    private long registerDate;
    private int loginCount;
    private int isSuspiciosReferals;
    private int level;
    /**
     * A String rather than a long like the other date fields, so equals compares it by content and
     * a null value only matches another null.
     */
    private String lastStatisticUpdate;
    /**
     * An int flag like isSuspiciosReferals and isCertified, with no range applied to it.
     */
    private int isLocalDateManipulation;
    private String country;
    private int totalTestsPassed;
    private int totalTestsFailed;
    private int totalTestsAmounts;
    private int totalPracticesPassed;
    private int totalPracticesFailed;
    private int totalPracticeAmounts;
    private int totalCertificatesPassed;
    private int totalCertificatesFailed;
    private int totalCertificatesAmounts;
    private int watchVideoAttemptsToday;
    private String partnerCode;
    /**
     * A separate field: nothing in this class computes it from totalTestsPassed or
     * totalTestsAmounts, so changing those counters leaves it as it was.
     */
    private int winRate;
    private String fcmToken;
    private String facebookUserId;
    private String facebookLink;
    /**
     * Month, day and year are three independent ints with no checks, so a month of 13 or a day of
     * 0 is stored as given.
     */
    private int birthdayMonth;
    private int birthdayDay;
    private int birthdayYear;
    /**
     * Neither isCertified nor pathToCertificate is read by equals or hashCode, so two records that
     * differ only in these are equal and hash the same.
     */
    private int isCertified;
    private String pathToCertificate;
    /**
     * The only field with an initializer, so a new instance returns "" from getPromoCode rather
     * than null, until setPromoCode replaces it.
     */
    private String promoCode = "";
    private int totalPartners;
    private int totalInTransactionsAmount;
    private int totalOutTransactionsAmount;
    private int totalPartnersIncome;
    private int totalCoinsPurchased;
    private int totalCoinsEarned;
    private int totalCoinsSent;
    private int totalCoinsReceived;
    private int blockedBonus;
    /**
     * Each of the two fingerprint flags adds 1 to the hash when true and 0 when false.
     */
    private boolean isFingerprintLoginTurnedOn;
    private boolean isFingerprintDialogPopsUp;
    private String timestampCertificateReceived;

    /**
     * Leaves every field at 0, false or null apart from promoCode, so all data reaches an instance
     * through the setters.
     */
    public UserData() {
    }

    /**
     * Accepts null, which replaces the initial ""; equals and hashCode both handle a null
     * promoCode.
     */
    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public boolean isFingerprintDialogPopsUp() {
        return isFingerprintDialogPopsUp;
    }

    public void setFingerprintDialogPopsUp(boolean fingerprintDialogPopsUp) {
        isFingerprintDialogPopsUp = fingerprintDialogPopsUp;
    }

    public boolean isFingerprintLoginTurnedOn() {
        return isFingerprintLoginTurnedOn;
    }

    public void setFingerprintLoginTurnedOn(boolean fingerprintLoginTurnedOn) {
        isFingerprintLoginTurnedOn = fingerprintLoginTurnedOn;
    }

    public int getTotalOutTransactionsAmount() {
        return totalOutTransactionsAmount;
    }

    public void setTotalOutTransactionsAmount(int totalOutTransactionsAmount) {
        this.totalOutTransactionsAmount = totalOutTransactionsAmount;
    }

    public int getTotalInTransactionsAmount() {
        return totalInTransactionsAmount;
    }

    public void setTotalInTransactionsAmount(int totalInTransactionsAmount) {
        this.totalInTransactionsAmount = totalInTransactionsAmount;
    }

    public int getTotalPartners() {
        return totalPartners;
    }

    public void setTotalPartners(int totalPartners) {
        this.totalPartners = totalPartners;
    }

    public int getBlockedBonus() {
        return blockedBonus;
    }

    public void setBlockedBonus(int blockedBonus) {
        this.blockedBonus = blockedBonus;
    }

    public int getTotalPartnersIncome() {
        return totalPartnersIncome;
    }

    public void setTotalPartnersIncome(int totalPartnersIncome) {
        this.totalPartnersIncome = totalPartnersIncome;
    }

    public int getTotalCoinsReceived() {
        return totalCoinsReceived;
    }

    public void setTotalCoinsReceived(int totalCoinsReceived) {
        this.totalCoinsReceived = totalCoinsReceived;
    }

    public int getTotalCoinsSent() {
        return totalCoinsSent;
    }

    public void setTotalCoinsSent(int totalCoinsSent) {
        this.totalCoinsSent = totalCoinsSent;
    }

    public int getTotalCoinsEarned() {
        return totalCoinsEarned;
    }

    public void setTotalCoinsEarned(int totalCoinsEarned) {
        this.totalCoinsEarned = totalCoinsEarned;
    }

    public int getTotalCoinsPurchased() {
        return totalCoinsPurchased;
    }

    public void setTotalCoinsPurchased(int totalCoinsPurchased) {
        this.totalCoinsPurchased = totalCoinsPurchased;
    }

    public int getIsLocalDateManipulation() {
        return isLocalDateManipulation;
    }

    public void setIsLocalDateManipulation(int isLocalDateManipulation) {
        this.isLocalDateManipulation = isLocalDateManipulation;
    }

    public int getWatchVideoAttemptsToday() {
        return watchVideoAttemptsToday;
    }

    public void setWatchVideoAttemptsToday(int watchVideoAttemptsToday) {
        this.watchVideoAttemptsToday = watchVideoAttemptsToday;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getPartnerCode() {
        return partnerCode;
    }

    public void setPartnerCode(String partnerCode) {
        this.partnerCode = partnerCode;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRefererId() {
        return refererId;
    }

    public void setRefererId(String refererId) {
        this.refererId = refererId;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public String getIpAddressRegister() {
        return ipAddressRegister;
    }

    public void setIpAddressRegister(String ipAddressRegister) {
        this.ipAddressRegister = ipAddressRegister;
    }

    public int getPopularity() {
        return popularity;
    }

    public void setPopularity(int popularity) {
        this.popularity = popularity;
    }

    public long getLastLoginDate() {
        return lastLoginDate;
    }

    public void setLastLoginDate(long lastLoginDate) {
        this.lastLoginDate = lastLoginDate;
    }

    public long getRegisterDate() {
        return registerDate;
    }

    public void setRegisterDate(long registerDate) {
        this.registerDate = registerDate;
    }

    public int getLoginCount() {
        return loginCount;
    }

    public void setLoginCount(int loginCount) {
        this.loginCount = loginCount;
    }

    public int getIsSuspiciosReferals() {
        return isSuspiciosReferals;
    }

    public void setIsSuspiciosReferals(int isSuspiciosReferals) {
        this.isSuspiciosReferals = isSuspiciosReferals;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getTotalTestsPassed() {
        return totalTestsPassed;
    }

    public void setTotalTestsPassed(int totalTestsPassed) {
        this.totalTestsPassed = totalTestsPassed;
    }

    public int getTotalTestsAmounts() {
        return totalTestsAmounts;
    }

    public void setTotalTestsAmounts(int totalTestsAmounts) {
        this.totalTestsAmounts = totalTestsAmounts;
    }

    public int getWinRate() {
        return winRate;
    }

    public void setWinRate(int winRate) {
        this.winRate = winRate;
    }

    public String getLastStatisticUpdate() {
        return lastStatisticUpdate;
    }

    public void setLastStatisticUpdate(String lastStatisticUpdate) {
        this.lastStatisticUpdate = lastStatisticUpdate;
    }

    /**
     * Writes the same field as setFacebookUserId, so whichever of the two is called last decides
     * the value getFacebookUserId returns.
     */
    public void setFacebookId(String facebookId) {
        this.facebookUserId = facebookId;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    public String getFcmToken() {
        return fcmToken;
    }

    public String getFacebookUserId() {
        return facebookUserId;
    }

    public void setFacebookUserId(String facebookUserId) {
        this.facebookUserId = facebookUserId;
    }

    public String getFacebookLink() {
        return facebookLink;
    }

    public void setFacebookLink(String facebookLink) {
        this.facebookLink = facebookLink;
    }

    public int getBirthdayMonth() {
        return birthdayMonth;
    }

    public void setBirthdayMonth(int birthdayMonth) {
        this.birthdayMonth = birthdayMonth;
    }

    public int getTotalTestsFailed() {
        return totalTestsFailed;
    }

    public void setTotalTestsFailed(int totalTestsFailed) {
        this.totalTestsFailed = totalTestsFailed;
    }

    public int getTotalPracticeAmounts() {
        return totalPracticeAmounts;
    }

    public void setTotalPracticeAmounts(int totalPracticeAmounts) {
        this.totalPracticeAmounts = totalPracticeAmounts;
    }

    public int getTotalCertificatesAmounts() {
        return totalCertificatesAmounts;
    }

    public void setTotalCertificatesAmounts(int totalCertificatesAmounts) {
        this.totalCertificatesAmounts = totalCertificatesAmounts;
    }

    public int getBirthdayDay() {
        return birthdayDay;
    }

    public void setBirthdayDay(int birthdayDay) {
        this.birthdayDay = birthdayDay;
    }

    public int getBirthdayYear() {
        return birthdayYear;
    }

    public void setBirthdayYear(int birthdayYear) {
        this.birthdayYear = birthdayYear;
    }

    public int getTotalPracticesPassed() {
        return totalPracticesPassed;
    }

    public void setTotalPracticesPassed(int totalPracticesPassed) {
        this.totalPracticesPassed = totalPracticesPassed;
    }

    public int getTotalPracticesFailed() {
        return totalPracticesFailed;
    }

    public void setTotalPracticesFailed(int totalPracticesFailed) {
        this.totalPracticesFailed = totalPracticesFailed;
    }

    public int getTotalCertificatesPassed() {
        return totalCertificatesPassed;
    }

    public void setTotalCertificatesPassed(int totalCertificatesPassed) {
        this.totalCertificatesPassed = totalCertificatesPassed;
    }

    public int getTotalCertificatesFailed() {
        return totalCertificatesFailed;
    }

    public void setTotalCertificatesFailed(int totalCertificatesFailed) {
        this.totalCertificatesFailed = totalCertificatesFailed;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public int getIsCertified() {
        return isCertified;
    }

    public void setIsCertified(int isCertified) {
        this.isCertified = isCertified;
    }

    public String getPathToCertificate() {
        return pathToCertificate;
    }

    public void setPathToCertificate(String pathToCertificate) {
        this.pathToCertificate = pathToCertificate;
    }

    /**
     * Returns false at the first field that differs; the int and boolean fields are checked first,
     * so the String comparisons run only when all of them match.
     */
    @Override
    public boolean equals(Object o) {
        // The same reference is always equal to itself, so the field checks are skipped.
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a
        // UserData even with identical fields, which keeps a.equals(b) and b.equals(a) in
        // agreement.
        if (o == null || getClass() != o.getClass()) return false;
        UserData userData = (UserData) o;
        if (id != userData.id) return false;
        if (coins != userData.coins) return false;
        if (popularity != userData.popularity) return false;
        if (lastLoginDate != userData.lastLoginDate) return false;
        if (registerDate != userData.registerDate) return false;
        if (loginCount != userData.loginCount) return false;
        if (isSuspiciosReferals != userData.isSuspiciosReferals) return false;
        if (level != userData.level) return false;
        if (totalTestsPassed != userData.totalTestsPassed) return false;
        if (totalTestsFailed != userData.totalTestsFailed) return false;
        if (totalTestsAmounts != userData.totalTestsAmounts) return false;
        if (totalPracticesPassed != userData.totalPracticesPassed) return false;
        if (totalPracticesFailed != userData.totalPracticesFailed) return false;
        if (totalPracticeAmounts != userData.totalPracticeAmounts) return false;
        if (totalCertificatesPassed != userData.totalCertificatesPassed) return false;
        if (totalCertificatesFailed != userData.totalCertificatesFailed) return false;
        if (totalCertificatesAmounts != userData.totalCertificatesAmounts) return false;
        if (winRate != userData.winRate) return false;
        if (watchVideoAttemptsToday != userData.watchVideoAttemptsToday) return false;
        if (isLocalDateManipulation != userData.isLocalDateManipulation) return false;
        if (totalCoinsEarned != userData.totalCoinsEarned) return false;
        if (totalCoinsPurchased != userData.totalCoinsPurchased) return false;
        if (totalCoinsReceived != userData.totalCoinsReceived) return false;
        if (totalCoinsSent != userData.totalCoinsSent) return false;
        if (totalPartnersIncome != userData.totalPartnersIncome) return false;
        if (blockedBonus != userData.blockedBonus) return false;
        if (totalOutTransactionsAmount != userData.totalOutTransactionsAmount) return false;
        if (totalInTransactionsAmount != userData.totalInTransactionsAmount) return false;
        if (totalPartners != userData.totalPartners) return false;
        if (isFingerprintLoginTurnedOn != userData.isFingerprintLoginTurnedOn) return false;
        if (isFingerprintDialogPopsUp != userData.isFingerprintDialogPopsUp) return false;
        if (birthdayMonth != userData.birthdayMonth) return false;
        if (birthdayDay != userData.birthdayDay) return false;
        if (birthdayYear != userData.birthdayYear) return false;
        // Null-safe String check: two nulls count as equal, while null against any String, for
        // example null against "x", returns false; the same pattern repeats for each String field
        // below.
        if (facebookUserId != null ? !facebookUserId.equals(userData.facebookUserId) : userData.facebookUserId != null)
            return false;
        if (facebookLink != null ? !facebookLink.equals(userData.facebookLink) : userData.facebookLink != null)
            return false;
        if (email != null ? !email.equals(userData.email) : userData.email != null) return false;
        if (firstName != null ? !firstName.equals(userData.firstName) : userData.firstName != null)
            return false;
        if (lastName != null ? !lastName.equals(userData.lastName) : userData.lastName != null)
            return false;
        if (password != null ? !password.equals(userData.password) : userData.password != null)
            return false;
        if (nickname != null ? !nickname.equals(userData.nickname) : userData.nickname != null)
            return false;
        if (refererId != null ? !refererId.equals(userData.refererId) : userData.refererId != null)
            return false;
        if (ipAddressRegister != null ? !ipAddressRegister.equals(userData.ipAddressRegister) : userData.ipAddressRegister != null)
            return false;
        if (country != null ? !country.equals(userData.country) : userData.country != null)
            return false;
        if (partnerCode != null ? !partnerCode.equals(userData.partnerCode) : userData.partnerCode != null)
            return false;
        if (lastStatisticUpdate != null ? !lastStatisticUpdate.equals(userData.lastStatisticUpdate) : userData.lastStatisticUpdate != null)
            return false;
        if (fcmToken != null ? !fcmToken.equals(userData.fcmToken) : userData.fcmToken != null)
            return false;
        // The last String check gives the result directly: reaching this line means every earlier
        // field matched.
        return promoCode != null ? promoCode.equals(userData.promoCode) : userData.promoCode == null;
    }

    @Override
    public int hashCode() {
        // Starts from the facebookUserId hash, or 0 when it is null, then for each further field
        // multiplies the running value by 31 and adds that field's hash; int arithmetic wraps on
        // overflow instead of failing. Any field added to or removed from equals must get the same
        // change here, or two equal records could hash differently.
        int result = facebookUserId != null ? facebookUserId.hashCode() : 0;
        result = 31 * result + (facebookLink != null ? facebookLink.hashCode() : 0);
        result = 31 * result + id;
        result = 31 * result + (email != null ? email.hashCode() : 0);
        result = 31 * result + (firstName != null ? firstName.hashCode() : 0);
        result = 31 * result + (lastName != null ? lastName.hashCode() : 0);
        result = 31 * result + (password != null ? password.hashCode() : 0);
        result = 31 * result + (nickname != null ? nickname.hashCode() : 0);
        result = 31 * result + (refererId != null ? refererId.hashCode() : 0);
        result = 31 * result + coins;
        result = 31 * result + (ipAddressRegister != null ? ipAddressRegister.hashCode() : 0);
        result = 31 * result + popularity;
        // Folds the long into an int by XOR of its high and low halves: for 0x100000002 the high
        // half 1 XOR the low half 2 gives 3, which is then added.
        result = 31 * result + (int) (lastLoginDate ^ (lastLoginDate >>> 32));
        result = 31 * result + (int) (registerDate ^ (registerDate >>> 32));
        result = 31 * result + loginCount;
        result = 31 * result + isSuspiciosReferals;
        result = 31 * result + (country != null ? country.hashCode() : 0);
        result = 31 * result + (partnerCode != null ? partnerCode.hashCode() : 0);
        result = 31 * result + level;
        result = 31 * result + totalTestsPassed;
        result = 31 * result + totalTestsFailed;
        result = 31 * result + totalTestsAmounts;
        result = 31 * result + totalPracticesPassed;
        result = 31 * result + totalPracticesFailed;
        result = 31 * result + totalPracticeAmounts;
        result = 31 * result + totalCertificatesPassed;
        result = 31 * result + totalCertificatesFailed;
        result = 31 * result + totalCertificatesAmounts;
        result = 31 * result + winRate;
        result = 31 * result + (lastStatisticUpdate != null ? lastStatisticUpdate.hashCode() : 0);
        result = 31 * result + watchVideoAttemptsToday;
        result = 31 * result + isLocalDateManipulation;
        result = 31 * result + totalCoinsEarned;
        result = 31 * result + totalCoinsPurchased;
        result = 31 * result + totalCoinsReceived;
        result = 31 * result + totalCoinsSent;
        result = 31 * result + totalPartnersIncome;
        result = 31 * result + blockedBonus;
        result = 31 * result + totalOutTransactionsAmount;
        result = 31 * result + totalInTransactionsAmount;
        result = 31 * result + totalPartners;
        // The order of these lines differs from equals; that only affects which number comes out,
        // not which records collide, since both methods cover the same fields.
        result = 31 * result + (fcmToken != null ? fcmToken.hashCode() : 0);
        result = 31 * result + (isFingerprintLoginTurnedOn ? 1 : 0);
        result = 31 * result + (isFingerprintDialogPopsUp ? 1 : 0);
        result = 31 * result + birthdayMonth;
        result = 31 * result + birthdayDay;
        result = 31 * result + birthdayYear;
        result = 31 * result + (promoCode != null ? promoCode.hashCode() : 0);
        // Because every setter changes a field that feeds this value, a record changed after being
        // put into a HashMap or HashSet can no longer be found there.
        return result;
    }

}
