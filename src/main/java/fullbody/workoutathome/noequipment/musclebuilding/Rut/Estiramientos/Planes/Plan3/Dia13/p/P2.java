/*
 * Runs the rest countdown shown before the second exercise of this day's routine, then hands the
 * screen to the M2 fragment. onCreateView reads the exercise texts and the pause length from
 * static fields of Dia13, fills the shared pause layout and starts a countdown whose ticks update
 * the seconds label and the progress bar. The fields isPaused, isCanceled and timeRemaining are
 * shared by every click listener, both timers and onPause. Setting either flag makes a running
 * timer call cancel() on its next tick, and timeRemaining lets the continue button resume from the
 * value of the last tick.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.w.M2;

public class P2 extends Fragment {

    /**
     * Speaks announcements; it is created and initialised in onCreateView, so the listeners only
     * use it after that.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in seconds, parsed from Dia13.timePause; it also serves as the divisor for the
     * progress percentage.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, navigation, the info panel and onPause; each timer tick checks it and cancels
     * the timer when it is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the most recent tick of a running timer, and 0 until the first tick;
     * the continue button starts its new timer from this value.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;

    /**
     * Name of the exercise before this one, spoken when the user goes back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 01 is the previous exercise and 02 the one this pause leads into.
        ejercicio0Name = Dia13.ejercicio01;
        ejercicioName = Dia13.ejercicio02;
        ejercicioDesc = Dia13.desc02;
        ejercicioGif = Dia13.gif02;
        ejercicioVideo = Dia13.video02;

        TextView txtTitulo = view.findViewById(R.id.titulo);
        txtTitulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView img = view.findViewById(R.id.ejer2);
        img.setImageResource(R.drawable.ic_ejercicios);
        // Tints the marker for the second exercise dark red and sets its height to 100 pixels,
        // since layout params take raw pixels.
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height = 100;

        // Final copies fixed at view creation and captured by the info listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen stops the animation and pauses the countdown; it does
                // not resume on return, so the user must press continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView tx = view.findViewById(R.id.textPausa);
        tx.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timePause holds a whole number.
        duration = Integer.parseInt(Dia13.timePause); //tiempo de pausa

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees flips the direction in which it fills and drains.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        //Text to speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //Timer
        long millis = duration * 1000;

        ImageView image = view.findViewById(R.id.pausa);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting isPaused stops the countdown at its next tick, while timeRemaining keeps
                // the last tick's value for continue.
                gifImageView.stopAnimation();
                isPaused = true;
                // The voice and whistle preferences both default to on when never set.
                if (sharedPref.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(txt);
                }
            }
        });

        ImageView idLeft = view.findViewById(R.id.left);
        idLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the swap so the running timer cancels itself instead
                // of later running its onFinish and loading M2 over the new screen.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Going back announces the previous exercise's name and shows M1.
                    String valor = ejercicio0Name;
                    ttsManager.initQueue(valor);
                }

                M1 homeFragment = new M1();
                loadFragment(homeFragment);
            }
        });

        ImageView idRight = view.findViewById(R.id.right);
        idRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Skipping ahead announces this exercise and goes straight to M2 without
                    // waiting for the pause to end.
                    String valor = ejercicioName;
                    ttsManager.initQueue(valor);
                }

                M2 homeFragment = new M2();
                loadFragment(homeFragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(txt);
                }

                gifImageView.startAnimation();
                // Clearing both flags lets the new timer's ticks update the label and bar.
                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining instead of the full duration; unlike the first timer,
                // its onFinish plays no whistle and speaks nothing before loading M2.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Whole seconds left, truncated, so 2950 ms shows as 2.
                            textView.setText("" + millisUntilFinished / 1000);
                            // Progress in percent is the remaining ms divided by duration*10; for
                            // example, 15000 ms left of a 30 second pause gives 15000 / 300 = 50.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        M2 homeFragment = new M2();
                        loadFragment(homeFragment);
                    }
                }.start();
            }
        });

        // The first run starts at the full pause length as soon as the view is created.
        new CountDownTimer(millis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // At the end of the pause it plays the optional whistle and speaks the next
                // exercise's name, then empties the bar before M2 replaces this fragment.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String valor = ejercicioName;
                    ttsManager.initQueue(valor);
                }

                progressBar.setProgress(0);
                M2 homeFragment = new M2();
                loadFragment(homeFragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts with the fragment, but after onPause the countdown stays stopped until
        // continue is pressed.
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
        // Leaving the foreground pauses the countdown too, so it does not finish and swap
        // fragments while the screen is hidden.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main of the host activity with the given fragment; it needs
     * the fragment to be attached, since getActivity() supplies the fragment manager.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
