/*
 * Runs the rest interval before exercise 05 of the M3_3Activity routine. It shows that exercise,
 * counts down timePause seconds, and then, after an optional whistle and spoken name, replaces
 * itself with M5. The countdowns share the isPaused and isCanceled flags and cancel themselves on
 * the first tick after either turns true. timeRemaining carries the last ticked value into the
 * timer that continue starts. The left arrow returns to M4 and the right arrow skips ahead to M5,
 * both through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.M3_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.w.M5;

public class P5 extends Fragment {
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Raised by the info, pause and arrow handlers and by onPause; only continue lowers it again.
     * Every tick checks it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only on ticks that pass the flag check. It is 0 until the first such tick.
     */
    private long timeRemaining = 0;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Exercise 04's name, spoken when the left arrow steps back.
     */
    String ejercicio0Name;

    public P5() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M3_3Activity.ejercicio04;

        // These values are copied once from static fields on M3_3Activity; later changes to those
        // fields do not reach this fragment.
        ejercicioName = M3_3Activity.ejercicio05;
        ejercicioDesc = M3_3Activity.desc05;
        ejercicioGif = M3_3Activity.gif05;
        ejercicioVideo = M3_3Activity.video05;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide binds this load to the fragment's lifecycle.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView ejer = view.findViewById(R.id.ejer5);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ejer.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        // The height is in pixels, not dp, and is set before attachment so the first layout picks
        // it up.
        ejer.getLayoutParams().height = 100;
        //intent info
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout infor = view.findViewById(R.id.info);
        // The detail screen stops the GIF and the countdown. Together with onPause, this leaves
        // the timer halted after returning until continue is pressed.
        infor.setOnClickListener(new View.OnClickListener() {public void onClick(View view2) {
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
        TextView pausaCount = view.findViewById(R.id.textPausa);
        pausaCount.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds of rest, parsed from a string; a value that is not an integer makes
        // Integer.parseInt throw NumberFormatException.
        duration = Integer.parseInt(M3_3Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar empty toward the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Converts seconds to milliseconds, so 45 gives 45000.
        long pausa = duration*1000;

        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The timer is not stopped directly. Its next tick sees isPaused and cancels,
                // leaving timeRemaining at the last displayed value.
                gifImageView.stopAnimation();
                isPaused = true;
                boolean on = sharedPref.getBoolean("voz", true);
                if (on) {
                    String str = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(str);
                }
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Setting both flags makes whichever countdown is live cancel itself on its next
                // tick.
                isPaused = true;
                isCanceled = true;
                boolean on = sharedPref.getBoolean("voz", true);
                if (on) {
                    // Speaks the earlier exercise (slot 04) before loading M4.
                    String str = ejercicio0Name;
                    ttsManager.initQueue(str);
                }
                loadFragment(new M4());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean on = sharedPref.getBoolean("voz", true);
                if (on) {
                    // Names the upcoming exercise and skips the rest of the wait by loading M5.
                    String str = ejercicioName;
                    ttsManager.initQueue(str);
                }
                loadFragment(new M5());
            }
        });
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean on = sharedPref.getBoolean("voz", true);
                if (on) {
                    String str = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(str);
                }
                // Clears both flags first so the new timer's ticks pass the check, then counts
                // down from the saved timeRemaining.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remanente = timeRemaining;
                new CountDownTimer(remanente, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Returns the share of the whole rest remaining, in percent. With
                            // duration 45 and 9000 ms left, 9000 / 450 = 20; the integer division
                            // truncates.
                            int percentage = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(percentage);
                            timeRemaining = millisUntilFinished; // update time remaining
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Reaching the end after a resume only loads M5, with no whistle or spoken
                        // name.
                        loadFragment(new M5());
                    }
                }.start();
            }
        });
        // This first countdown starts immediately in onCreateView.
        new CountDownTimer(pausa, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Shows whole seconds, truncated, so 1500 ms displays 1.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int percentage = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(percentage);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // The whistle and voice cues both default to true when the preference is absent.
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }
                boolean on = sharedPref.getBoolean("voz", true);
                if (on) {
                    String str = ejercicioName;
                    ttsManager.initQueue(str);
                }
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment starts, matching the stop in onStop.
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
        // Pausing the fragment also halts the countdown, which only continue resumes.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in the activity's content_main container. getActivity() is used
        // directly, so the fragment must still be attached when this runs.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
