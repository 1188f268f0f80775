package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.w.M11;

public class P11 extends Fragment {
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;
    /**
     * Pause length in seconds parsed from Dia20.timePause. It also serves as the divisor that
     * scales milliseconds left to a 0–100 bar value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Milliseconds left at the latest tick that was not cancelled. It stays 0 until the first
     * tick, and it is the start value for the timer the continue button creates.
     */
    private long timeRemaining = 0L;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name taken from Dia20.ejercicio10, spoken when the left arrow steps back.
     */
    String ejercicio0Name;

    public P11() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These are read from Dia20's static fields when the view is built, so they reflect
        // whatever those fields hold at that moment.
        ejercicio0Name = Dia20.ejercicio10;
        ejercicioName = Dia20.ejercicio11;
        ejercicioDesc= Dia20.desc11;
        ejercicioGif= Dia20.gif11;
        ejercicioVideo=Dia20.video11;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights this step's marker in the shared pause layout. The height of 100 is in raw
        // pixels because layout params are not density-scaled.
        ImageView i0 = (ImageView) view.findViewById(R.id.ejer11);
        i0.setImageResource(R.drawable.ic_ejercicios);
        i0.setColorFilter (ContextCompat.getColor (getContext(), R.color.color_rojo_dark)
                , PorterDuff.Mode.SRC_IN);
        i0.getLayoutParams().height = 100;

        // Final locals so the anonymous click listener below can capture the values.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout ll = view.findViewById(R.id.info);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Raising isPaused makes the countdown cancel itself at its next tick before the
                // detail activity opens. onPause would raise it as well.
                isPaused = true;
                /* Open the detail screen of the exercise. */
                Intent iSettings = new Intent(getContext(), DetailActCls.class);
                iSettings.putExtra("titulo", titu);
                iSettings.putExtra("desc", des);
                iSettings.putExtra("gif", g);
                iSettings.putExtra("video", v);
                startActivity(iSettings);

            }
        });

        //set text del textView
        TextView tv = (TextView) view.findViewById(R.id.textPausa);
        tv.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String pause = Dia20.timePause;
        // timePause must be decimal digits: parseInt throws NumberFormatException on other text. A
        // value of 0 would make the progress formula divide by zero.
        duration = Integer.parseInt(pause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated half a turn so the shrinking progress drains from the other end of the bar.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds become milliseconds, for example 20 gives 20000.
        long millisInFuture = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only sets the flag. The live timer sees it on its next tick and cancels, which
                // leaves timeRemaining at the last shown value for continue to use.
                isPaused = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String sn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn);
                }
            }
        });
        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so the countdown still running stops at its next tick instead
                // of carrying on after M10 replaces this screen.
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String pop = ejercicio0Name;
                    ttsManager.initQueue(pop);
                }
                loadFragment(new M10());
            }
        });
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Skips the remainder of the pause, announces this exercise and moves to M11 at
                // once.
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz){
                    String pop = ejercicioName;
                    ttsManager.initQueue(pop);
                }
                loadFragment(new M11());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz){
                    String sn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn);
                }
                gifImageView.startAnimation();
                // Clearing the flags lets the new timer's ticks run. The new timer is needed
                // because the original one cancelled itself when the pause was raised.
                isPaused = false;
                isCanceled = false;
                long pause = timeRemaining;
                // Counts down from the saved remaining time. When it ends it loads M11 directly,
                // without the whistle or spoken name that the first timer's onFinish gives.
                new CountDownTimer(pause , 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same scaling as the first timer: with duration 20, 5000 ms left
                            // gives 5000 / 200 = 25. The integer division drops fractions.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish () {
                        loadFragment(new M11());
                    }
                }.start();
            }
        });

        // The pause starts counting as soon as the view is created, with 100 passed as the tick
        // interval in milliseconds.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates the display, so 9999 ms left shows as 9.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining time as a percentage of the whole pause
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish () {
                // The whistle and spoken name each follow their preference, which reads as true
                // when it has never been stored.
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz){
                    String pop = ejercicioName;
                    ttsManager.initQueue(pop);
                }
                // Clears the bar, because the last tick can leave a small non-zero value.
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        }.start();


        return view;
    }
    @Override
    public void onStart() {
        super.onStart();

        // Resumes only the gif. A countdown that cancelled itself is not restarted here; the
        // continue button does that.
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();

        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();   // Always call the superclass method first
        gifImageView.stopAnimation();
        // Flags the countdown so its next tick cancels it while the screen is not in the
        // foreground, rather than letting it run on and switch fragments.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main of the host activity without adding it to the
     * back stack. getActivity() is dereferenced directly, so this must run while the fragment is
     * attached.
     */
    public void loadFragment (Fragment fragment){
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }



}
