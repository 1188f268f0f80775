/*
 * Runs the rest countdown before the exercise held in Ent16Activity's 06 fields: it shows that
 * exercise's name and GIF, marks its slot, and counts down Ent16Activity.timePause seconds on a
 * 100 ms tick. Every tick checks the shared isPaused and isCanceled flags, cancels its timer once
 * either is set, and otherwise records the time left in timeRemaining. Pause, the info tap and
 * onPause halt the count, and continuar starts a new timer from timeRemaining. When a timer ends,
 * or an arrow is tapped, loadFragment installs M6, or M5 for the left arrow.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.Ent16Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.w.M6;

public class P6 extends Fragment {
    /**
     * Animated from onStart and continuar; stopped by onStop, onPause, the info tap and the pause
     * tap.
     */
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds from Ent16Activity.timePause; also used to scale the progress value.
     */
    private int duration;
    /**
     * Read on every tick by each running timer. Once it is true, that timer cancels itself, so
     * resuming always means starting a new timer.
     */
    private boolean isPaused = false;
    /**
     * Set by the arrows so the running timer stops on its next tick and never reaches onFinish to
     * load M6 a second time.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last running tick; stays 0 until a tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Holds ejercicio05 and is spoken when going back with the left arrow.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Ent16Activity.ejercicio05;
        ejercicioName = Ent16Activity.ejercicio06;
        ejercicioDesc = Ent16Activity.desc06;
        ejercicioGif = Ent16Activity.gif06;
        ejercicioVideo = Ent16Activity.video06;
        TextView tt = view.findViewById(R.id.titulo);
        tt.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        // Puts the exercise icon in the ejer6 slot, tints it color_rojo_dark, and makes it 100
        // pixels tall.
        ImageView ej = view.findViewById(R.id.ejer6);
        ej.setImageResource(R.drawable.ic_ejercicios);
        ej.setColorFilter((ContextCompat.getColor(getContext(), R.color.color_rojo_dark)), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ej.getLayoutParams();
        params.height = 100;
        // Final locals captured by the info listener below.
        final String titu = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout ll = view.findViewById(R.id.info);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Halting here keeps the count frozen while DetailActCls is shown; continuar
                // resumes it afterwards.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detailIntent = new Intent(getContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", titu);
                detailIntent.putExtra("desc", desc);
                detailIntent.putExtra("gif", gif);
                detailIntent.putExtra("video",video);
                startActivity(detailIntent);
            }
        });
        TextView pausetxt = view.findViewById(R.id.textPausa);
        pausetxt.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes Integer.parseInt throw NumberFormatException here.
        duration = Integer.parseInt(Ent16Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a 45 s rest gives 45000 ms.
        long durationInMillis = duration * 1000;
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The running timer cancels within one 100 ms tick, and timeRemaining keeps the
                // value it last displayed.
                isPaused = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Cancels the running timer so it cannot open M6 after M5 is shown.
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                Fragment exerciseTimerFragment = new M5();
                loadFragment(exerciseTimerFragment);
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping ahead stops the count, announces the upcoming exercise, and shows M6
                // straight away.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                Fragment exerciseTimerFragment = new M6();
                loadFragment(exerciseTimerFragment);
            }
        });
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                // Both flags are cleared before the new timer starts so its ticks are not
                // cancelled at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                //Recargo el timer
                long time = timeRemaining;
                // Continues from timeRemaining: for example, 20000 ms left of a 40 s rest restarts
                // the bar at 20000 / 400 = 50.
                new CountDownTimer(time, 100) {
                    @Override
                    public void onTick(long time) {
                        if (isPaused == false && isCanceled == false) {
                            textView.setText(String.valueOf(time / 1000));
                            int progress = (int) (time / (duration * 10)); // Porcentaje restante
                            progressBar.setProgress(progress);
                            //Se necesita para recoger el tiempo al reanudar el Fragment
                            timeRemaining = time;
                        } else {
                            //Quitar el Timer Background
                            this.cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // This finish opens M6 without the whistle or speech that the first
                        // timer's finish gives.
                        Fragment exerciseTimerFragment = new M6();
                        loadFragment(exerciseTimerFragment);
                    }
                }.start();
            }
        });
        // Starts counting immediately when the view is created.
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused == false && isCanceled == false) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // For example, with a 40 s rest and 30000 ms left, 30000 / 400 = 75.
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Porcentaje restante
                    progressBar.setProgress(progress);
                    //Se necesita para recoger el tiempo al reanudar el Fragment
                    timeRemaining = millisUntilFinished;
                } else {
                    //Quitar el Timer Background
                    this.cancel();
                }
            }
            @Override
            public void onFinish() {
                // Each cue is on by default if its preference ("pito" or "voz") is unset.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Clears what the last tick left on the bar before moving on.
                progressBar.setProgress(0);
                Fragment exerciseTimerFragment = new M6();
                loadFragment(exerciseTimerFragment);
            }
        }.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the animation comes back here; the countdown waits for continuar.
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
        // Freezes the countdown whenever the fragment loses the foreground.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        // getActivity() requires the fragment to be attached. The given fragment then takes over
        // R.id.content_main.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
