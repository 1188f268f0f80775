/*
 * Shows the rest countdown before the sixth exercise of this day's routine. It reads that
 * exercise's name, description, GIF and video from static fields of Dia10, shows the title and
 * animated GIF, and counts down Dia10.timePause seconds on a text timer and a progress bar. The
 * controls, onPause and each timer share the isPaused and isCanceled flags. A running timer checks
 * them on every tick and cancels itself once either is set, while timeRemaining keeps the last
 * remaining time so the continue button can start a new timer from there. The back, skip and
 * finish paths swap this fragment for M5 or M6 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.w.M6;

public class P6 extends Fragment {
    /**
     * ejercicio0Name is the previous exercise's name, spoken when going back; the rest describe
     * the exercise this pause leads into.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * Once either flag is true, the next tick of a running timer cancels it, so going on needs a
     * new timer.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; the continue button starts its timer
     * from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia10.ejercicio05;
        ejercicioName = Dia10.ejercicio06;
        ejercicioDesc = Dia10.desc06;
        ejercicioGif = Dia10.gif06;
        ejercicioVideo = Dia10.video06;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the sixth exercise in the shared pause layout by tinting its icon and setting its
        // height to 100 pixels.
        ImageView imageView = (ImageView)view.findViewById(R.id.ejer6);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // Final copies captured by the info click listener below.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen also pauses the countdown, and nothing restarts it
                // when that screen closes; only the continue button does.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Pause length in whole seconds; Integer.parseInt throws NumberFormatException if
        // Dia10.timePause is not an integer string.
        duration = Integer.parseInt(Dia10.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn flipped as its value falls.
        progressBar.setRotation(180F);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a timePause of "10" gives 10000 milliseconds.
        final long miliSegundos = (duration * 1000);

        ImageView imageView3 = (ImageView)view.findViewById(R.id.pausa);
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // The "voz" preference defaults to true when it was never saved, so speech is on
                // unless turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    String textoPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoPausa);
                }
            }
        });

        ImageView imageView2 = (ImageView)view.findViewById(R.id.left);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags make the running timer cancel itself on its next tick, so it cannot
                // later load M6 on top of the new screen.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    final String ejer = ejercicio0Name;
                    ttsManager.initQueue(ejer);
                }

                // Goes back to the previous exercise screen.
                Fragment clazz = new M5();
                loadFragment(clazz);
            }
        });

        ImageView imageView4 = (ImageView)view.findViewById(R.id.right);
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    final String ejer = ejercicioName;
                    ttsManager.initQueue(ejer);
                }

                // Skips the rest of the pause and opens the sixth exercise screen at once.
                Fragment clazz = new M6();
                loadFragment(clazz);
            }
        });

        ImageView imageView5 = (ImageView)view.findViewById(R.id.continuar);
        imageView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textoPausa = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoPausa);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the time saved at the last unpaused tick, not from the full pause
                // length.
                long milisecondsRemaining = timeRemaining;
                new CountDownTimer(milisecondsRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // duration * 10 is one hundredth of the total in milliseconds, so this
                            // gives the share left out of 100: with duration 10 and 5000 ms
                            // remaining, 5000 / 100 = 50.
                            final int timeExercise = (int)(millisUntilFinished / (duration * 10));
                            progressBar.setProgress(timeExercise);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // Unlike the first timer, this one moves on to M6 without the whistle or the
                    // spoken name.
                    public void onFinish() {
                        Fragment clazz = new M6();
                        loadFragment(clazz);
                    }
                }.start();
            }
        });

        // First countdown, started as soon as the view is built, over the whole pause with a 100
        // ms step.
        new CountDownTimer(miliSegundos, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    final int timeExercise = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(timeExercise);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // "pito" also defaults to true, so the whistle plays unless it was turned off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    final String ejer = ejercicioName;
                    ttsManager.initQueue(ejer);
                }

                // Empties the bar before handing over to the sixth exercise screen.
                progressBar.setProgress(0);
                Fragment def = new M6();
                loadFragment(def);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart(){
        super.onStart();
        // Restarts only the GIF when the fragment becomes visible; the countdown stays paused.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown; the running timer cancels itself on its next
        // tick, and only the continue button starts another.
        isPaused = true;
    }

    /**
     * Replaces whatever sits in the activity's content_main container with the given fragment;
     * getActivity() returns null once the fragment is detached, so this must run while it is
     * attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
