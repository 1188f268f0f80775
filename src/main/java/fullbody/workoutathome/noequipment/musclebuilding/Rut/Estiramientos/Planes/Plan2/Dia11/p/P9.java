/*
 * Drives the break screen for the next Dia11 entry. It loads that entry's title, description, GIF
 * and video, counts down Dia11.timePause seconds on a label and a progress bar, then whistles,
 * speaks the title and moves to M9. Stepping back goes to M8 instead. Pausing sets a shared flag
 * that the ticking timer checks, and it stops itself on the next tick. Resuming builds a new timer
 * from the millisecond count that the last tick stored in timeRemaining. The stored "voz" and
 * "pito" preferences decide whether anything is spoken or whistled.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia11.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia11.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia11.w.M9;

public class P9 extends Fragment {
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds of break from Dia11.timePause; every progress computation divides by ten times this.
     */
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    String ejercicio0Name;


    /**
     * Read by every tick of every timer started here; true means the timer cancels itself instead
     * of updating views.
     */
    private boolean isPaused = false;
    /**
     * Raised together with isPaused on left and right, so navigation stops the countdown as well.
     */
    private boolean isCanceled = false;
    /**
     * Millisecond count saved by the latest active tick; 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of the preceding entry, spoken only by the left button.
        ejercicio0Name = Dia11.ejercicio08;
        ejercicioName = Dia11.ejercicio09;
        ejercicioDesc = Dia11.desc09;
        ejercicioGif = Dia11.gif09;
        ejercicioVideo = Dia11.video09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF; onStart and onStop drive its animation directly.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer9 = view.findViewById(R.id.ejer9);
        ejer9.setImageResource(R.drawable.ic_ejercicios);
        ejer9.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Fixed 100 pixel height and red tint on ejer9 mark this screen's position among the
        // layout's indicators.
        ejer9.getLayoutParams().height = 100;

        // These final copies are read by the info listener, which fires after onCreateView
        // returns.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout iAD = view.findViewById(R.id.info);
        iAD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Opening details pauses the countdown; it does not restart when the detail
                // activity closes.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Get a reference to the SharedPreferences object
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not an integer string, before any view is
        // wired up.
        duration = Integer.parseInt(Dia11.timePause);

        // set up progress bar
        progressBar = view.findViewById(R.id.progressBar);
        // A flipped bar so that decreasing progress empties it toward the opposite side.
        progressBar.setRotation(180);

        // Initialize the timer text view
        textView = view.findViewById(R.id.timer);

        //TTS
        ttsManager = new TTSManager();
        // The manager must be initialised before the countdown or any button can queue speech.
        ttsManager.init(getContext());

        // For example, 30 seconds becomes 30000 ms for the first timer.
        final long totalTimeMillis = duration * 1000;

        final ImageView pausa = view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The flag alone halts the countdown; the timer notices it on its next tick.
                isPaused = true;

                boolean looperNo = sharedPref.getBoolean("voz", true); // default value is true
                if (looperNo){
                    String cancel = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(cancel);
                }

            }
        });
        final ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so no tick keeps updating the text or bar while M8 replaces
                // this screen.
                isCanceled = true;
                boolean pito = sharedPref.getBoolean("voz", true); // default value is true
                if (pito){
                    String l = ejercicio0Name;
                    ttsManager.initQueue(l);
                }
                loadFragment(new M8());
            }
        });
        final ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean pito2 = sharedPref.getBoolean("voz", true); // default value is true
                if (pito2){
                    String r = ejercicioName;
                    ttsManager.initQueue(r);
                }
                // Forward navigation ends early at M9, the same screen the countdown reaches.
                loadFragment(new M9());
            }
        });

        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean looperNo2 = sharedPref.getBoolean("voz", true); // default value is true
                if (looperNo2){
                    String no = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(no);
                }
                // Resume the countdown from the remaining time
                gifImageView.startAnimation();
                // Clearing both flags first keeps the new timer's ticks from cancelling it at
                // once.
                isPaused = false;
                isCanceled = false;
                // Shadows the field so the anonymous timer gets the value at the moment of the
                // click.
                final long timeRemaining = P9.this.timeRemaining;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long timeRem) {
                        if (!isPaused && !isCanceled) {
                            long secondsRemaining = timeRem / 1000;
                            textView.setText(String.valueOf(secondsRemaining));

                            // For example, with duration 30 the divisor is 300, so 15000 ms left
                            // gives 50.
                            int progress = (int) (timeRem / (duration * 10));
                            progressBar.setProgress(progress);
                            P9.this.timeRemaining = timeRem;
                        } else {
                            cancel();
                        }


                    }
                    @Override
                    public void onFinish() {
                        // This resumed path goes straight to M9 with no whistle or speech.
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        // Starts on view creation, so the break begins counting immediately.
        new CountDownTimer(totalTimeMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Shown seconds are truncated: 29950 ms shows 29.
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    P9.this.timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {

                // The whistle is played only when "pito" is true, which is also the default.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                boolean looperNo3 = sharedPref.getBoolean("voz", true); // default value is true
                if (looperNo3){
                    String r = ejercicioName;
                    ttsManager.initQueue(r);
                }

                // Zeroes the bar, which the last tick may have left non-zero.
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Resumes the GIF each time the fragment becomes visible; the timer state is untouched.
        gifImageView.startAnimation();

    }
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // A background trip pauses the break, and the user must press continuar to resume it.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // The replace installs the given fragment in content_main in place of this one; commit
        // queues the transaction.
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
