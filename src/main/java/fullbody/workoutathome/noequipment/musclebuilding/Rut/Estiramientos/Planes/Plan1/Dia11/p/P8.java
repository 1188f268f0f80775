/*
 * Shows a timed rest screen before the next exercise, taking its name, description, GIF and video
 * from static fields on Dia11 and its length in seconds from Dia11.timePause. onCreateView fills
 * the views, wires the buttons and starts a countdown whose ticks update the seconds label and
 * progress bar and record timeRemaining. Pausing, opening details, navigating and the fragment's
 * own onPause only set the shared isPaused/isCanceled flags, and a running timer reads them on its
 * next tick and cancels itself. Continue starts a fresh timer from timeRemaining. Any finished
 * countdown or the forward button replaces this fragment with M8, while back replaces it with M7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.fragments.M8;

public class P8 extends Fragment {

    /**
     * Created and initialised in onCreateView. Every spoken cue goes through initQueue, and only
     * when the "voz" preference is true.
     */
    private TTSManager         ttsManager = null;
    /**
     * Rest length in seconds, parsed from Dia11.timePause. Every tick reuses it to scale the
     * progress bar.
     */
    private int                duration;
    private TextView textView;
    private ProgressBar        progressBar;

    private GifImageView gifImageView;

    /**
     * Shared by all timers and click handlers. No timer is cancelled from outside: each one checks
     * these flags on every tick and cancels itself, so a pause takes effect at the next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused. The continue button restarts the
     * countdown from this value.
     */
    private long timeRemaining = 0;

    private SharedPreferences sharedPref;

    /**
     * ejercicio0Name is spoken when going back. The other four describe the exercise this rest
     * leads into.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Back announces ejercicio07 and loads M7. Forward and finishing announce ejercicio08 and
        // load M8.
        ejercicio0Name = Dia11.ejercicio07;
        ejercicioName = Dia11.ejercicio08;
        ejercicioDesc = Dia11.desc08;
        ejercicioGif = Dia11.gif08;
        ejercicioVideo = Dia11.video08;

        TextView ejer = view.findViewById(R.id.titulo);
        ejer.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView iconoEjer = view.findViewById(R.id.ejer8);
        iconoEjer.setImageResource(R.drawable.ic_ejercicios);
        iconoEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // LayoutParams height is in pixels, so 100 means 100 px, not dp.
        iconoEjer.getLayoutParams().height = 100;

        // Final copies so the anonymous info listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Opening the detail screen pauses the countdown. Coming back does not resume it,
                // because onStart restarts only the GIF and isPaused stays true until continue is
                // tapped.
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

        TextView pause = view.findViewById(R.id.textPausa);
        pause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration= Integer.parseInt(Dia11.timePause); //get seconds

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it fill from the opposite end, so it drains that
        // way as progress falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives 30000 ms.
        long durationFormat = duration * 1000;  //Converting duration seconds to milliseconds
        ImageView pausa = (ImageView)view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                gifImageView.stopAnimation();
                isPaused = true;

                // The "voz" key defaults to true, so cues are spoken unless the user has switched
                // them off.
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String top = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(top);
                }
            }
        });

        ImageView atras = (ImageView)view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Setting isCanceled as well as isPaused makes the running timer cancel itself at
                // its next tick, before the screen is replaced.
                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    // Speaks the previous exercise's name, since back returns to M7.
                    String atras = ejercicio0Name;
                    ttsManager.initQueue(atras);
                }

                loadFragment(new M7());
            }
        });

        ImageView adelante = (ImageView)view.findViewById(R.id.right);
        adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    // Forward skips the rest of the countdown and announces the upcoming exercise
                    // right away.
                    String adel = ejercicioName;
                    ttsManager.initQueue(adel);
                }

                loadFragment(new M8());
            }
        });

        ImageView cont = (ImageView)view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String top = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(top);
                }

                gifImageView.startAnimation();

                // Both flags must be cleared before start, or the new timer would cancel itself on
                // its first tick.
                isPaused = false;
                isCanceled = false;

                // Resume from the remaining time of the interrupted countdown
                long durationFormat = timeRemaining;

                // When this resumed timer finishes, it only loads M8. The whistle, the spoken name
                // and the progress reset happen only in the first timer below.
                CountDownTimer prepare = new CountDownTimer(durationFormat, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 turns the milliseconds left into a percentage of the
                            // full rest. With duration 30 and 15000 ms left, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M8());
                    }
                };
                prepare.start();
            }
        });


        // The first countdown starts as soon as the view is created, with 100 passed as the tick
        // interval in milliseconds.
        CountDownTimer prepare = new CountDownTimer(durationFormat, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The "pito" preference defaults to true and controls the whistle at the end of
                // the rest.
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String top = ejercicioName;
                    ttsManager.initQueue(top);
                }

                // Clears the bar before the fragment is swapped out.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        };
        prepare.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();  // Always call the superclass method first
        // Restarts the GIF whenever the fragment becomes visible again, for example after
        // returning from the detail screen. The countdown stays paused.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();  // Always call the superclass method first
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();

        // Leaving the screen pauses the countdown, so it does not finish and swap fragments while
        // away. Continue resumes it.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this works only while the fragment is attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replace whatever is in the fragment_container view with this fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit schedules the replacement on the main thread rather than running it immediately.
        fragmentTransaction.commit();
    }
}
