/*
 * Runs the countdown screen shown before exercise six of the Ent02 routine, then replaces itself
 * with M6. It reads exercise six's name, description, GIF and video from Ent02Act, plus exercise
 * five's name for the previous button, and counts down Ent02Act.timePause seconds. Click listeners
 * and timer callbacks coordinate only through the isPaused, isCanceled and timeRemaining fields.
 * Pausing or navigating raises a flag that the running timer checks on each tick, and continuing
 * starts a new timer from the saved remainder. Spoken prompts need the "voz" preference and the
 * whistle needs "pito"; both are on unless set to false.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.Ent02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.w.M6;

public class P6 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Checked by every timer tick; true makes the timer call cancel() instead of updating the
     * display.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused when the user moves to M5 or M6, and cleared only by the continue
     * button.
     */
    private boolean isCanceled = false;
    /**
     * Saved by each live tick; the continue button starts its timer from this value, which is 0 if
     * no tick has run yet.
     */
    private long timeRemaining = 0;
    /**
     * Exercise five's name, announced when the previous button returns to M5.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The static values of Ent02Act are read at view creation, so later changes there do not
        // reach this fragment.
        this.ejercicio0Name = Ent02Act.ejercicio05;
        this.ejercicioName = Ent02Act.ejercicio06;
        this.ejercicioDesc = Ent02Act.desc06;
        this.ejercicioGif = Ent02Act.gif06;
        this.ejercicioVideo = Ent02Act.video06;
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(this.ejercicioName);
        this.gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(this.ejercicioGif).into(this.gifImageView);
        // Marks the sixth indicator with the exercise icon tinted dark red and a 100-pixel height.
        ImageView ejer = rootView.findViewById(R.id.ejer6);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;
        final String titu = this.ejercicioName;
        final String des = this.ejercicioDesc;
        final String g = this.ejercicioGif;
        final String v = this.ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pauses the countdown before DetailActCls starts, so the timer does not finish
                // behind the detail screen.
                isPaused = true;
                Intent detail = new Intent(getContext(), DetailActCls.class);
                detail.putExtra("titulo", titu);
                detail.putExtra("desc", des);
                detail.putExtra("gif", g);
                detail.putExtra("video", v);
                startActivity(detail);
            }
        });

        TextView textP = rootView.findViewById(R.id.textPausa);
        textP.setText(R.string.preparate);
        this.sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Parsed as whole seconds; a non-numeric timePause throws NumberFormatException here.
        this.duration = Integer.parseInt(Ent02Act.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Girar 180 grados
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a pause of 20 seconds gives 20000 ms, multiplied in int before the widening
        // to long.
        final long millisInFuture = duration * 1000;
        ImageView pausar = rootView.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The spoken "pause" cue needs "voz"; the countdown is halted through isPaused
                // whether or not it is spoken.
                if (sharedPref.getBoolean("voz", true)) {
                    String desc = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(desc);
                }
            }
        });
        ImageView prev = rootView.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Raising both flags first means the timer still scheduled for this fragment
                // cancels on its next tick.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Goes back to M5, the exercise before this pause.
                loadFragment(new M5());
            }
        });
        ImageView next = rootView.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Skips the remaining wait and opens exercise six's screen immediately.
                loadFragment(new M6());
            }
        });
        ImageView iniciar = rootView.findViewById(R.id.continuar);
        iniciar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String desc = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(desc);
                }
                gifImageView.startAnimation();
                // Clearing both flags before the new timer starts keeps its first tick from
                // cancelling it at once.
                isPaused = false;
                isCanceled = false;
                // The resumed timer lasts only the stored remainder. For example, pausing at 7300
                // ms left gives a 7300 ms countdown that ends in M6.
                final long millisInFuture2 = timeRemaining;
                new CountDownTimer(millisInFuture2, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the remaining share of the full pause. With a duration
                            // of 20 the divisor is 200, so 10000 ms left gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The resumed timer's finish skips the whistle and voice that the first
                        // timer plays.
                        loadFragment(new M6());
                    }
                }.start();
            }
        });
        // First countdown, ticking every 100 ms from the full duration.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Shows whole seconds left; 4999 ms displays as 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar before the replace, then M6 takes over content_main.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF animation; a countdown stopped in onPause stays stopped until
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
        // Any loss of focus halts the running countdown on its next tick.
        isPaused = true;
    }

    /**
     * Swaps content_main in the host activity for the given fragment without adding to the back
     * stack; commit() schedules the change rather than applying it immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
