/*
 * Shows a timed rest screen before the exercise whose name, description, GIF and video come from
 * CoolEnt06's "12" fields, then replaces itself with M12 when the countdown ends. onCreateView
 * wires everything: a CountDownTimer ticking every 100 ms updates the seconds label, the progress
 * bar and timeRemaining. The shared isPaused and isCanceled flags let the button handlers and
 * onPause stop that timer at its next tick. The continue button restarts counting from
 * timeRemaining with a fresh timer, and the arrow buttons leave the rest for M11 or M12,
 * optionally speaking a name through TTSManager first.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.CoolEnt06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.w.M12;

public class P12 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds, parsed from CoolEnt06.timePause; it is also the divisor in the
     * progress formula, so it has to be positive.
     */
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, both arrows and onPause; each running timer checks it on every tick and
     * cancels itself once it is true, so no timer reference is kept.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, which leave this fragment; continue clears it together with
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last live tick; continue seeds its new timer from it, and it is
     * still 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name holds the previous exercise's name, spoken by the left arrow; the other four
     * describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = CoolEnt06.ejercicio11;
        ejercicioName = CoolEnt06.ejercicio12;
        ejercicioDesc = CoolEnt06.desc12;
        ejercicioGif = CoolEnt06.gif12;
        ejercicioVideo = CoolEnt06.video12;
        TextView ejercicioTv = view.findViewById(R.id.titulo);
        ejercicioTv.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView ejer = view.findViewById(R.id.ejer12);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps only the icon's shape and fills it with the dark red colour.
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params heights are raw pixels, not dp.
        ejer.getLayoutParams().height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        // Final copies so the anonymous click listener can capture them.
        final String titu = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown, and it stays paused after
                // returning until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });
        TextView textoPausa = view.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(CoolEnt06.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar drain in the opposite direction as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // duration * 1000 is computed as an int and then widened to long, e.g. 30 s gives 30000
        // ms.
        long millis = duration * 1000;
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing only raises the flag; the timer stops on its next tick, up to 100 ms
                // later, and timeRemaining keeps the last live value.
                gifImageView.stopAnimation();
                isPaused = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String pauz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pauz);
                }
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised so the running timer cancels itself on its next tick
                // instead of driving views of a replaced fragment.
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    // Left announces the previous exercise and goes back to M11.
                    String nextName = ejercicio0Name;
                    ttsManager.initQueue(nextName);
                }
                loadFragment(new M11());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    // Right skips the rest, speaks the upcoming exercise and loads M12.
                    String nextName = ejercicioName;
                    ttsManager.initQueue(nextName);
                }
                loadFragment(new M12());
            }
        });
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String wei = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(wei);
                }
                // Both flags are cleared before timer2 is built; otherwise its first tick would
                // see the pause and cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // resume the countdown from where it was paused
                long pausedMillis = timeRemaining;
                // A fresh timer is needed because the old one cancelled itself; it runs only for
                // what was left, e.g. pausing at 12400 ms restarts a 12.4 s countdown.
                CountDownTimer timer2 = new CountDownTimer(pausedMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) ((millisUntilFinished / (duration * 10)));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this one plays no whistle, speaks
                        // nothing and does not zero the bar before moving to M12.
                        loadFragment(new M12());
                    }
                };
                timer2.start();
            }
        });
        CountDownTimer timer = new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds are shown, truncated: 12900 ms displays 12.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining ms divided by duration * 10 gives the percent of the rest still
                    // left: with duration 30 the divisor is 300, so 30000 ms gives 100 and 15000
                    // ms gives 50.
                    int progress = (int) ((millisUntilFinished / (duration * 10)));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelling here is the only way a pause or an arrow stops this timer.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the spoken name each depend on their own preference, and both
                // count as on when never set.
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String nextName = ejercicioName;
                    ttsManager.initQueue(nextName);
                }
                // The last tick can leave the bar above 0, so it is zeroed before the swap.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        };
        timer.start();
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown stays stopped if onPause raised isPaused,
        // until continue is pressed.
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
        // Leaving the screen, e.g. for the detail activity, pauses the countdown through the
        // shared flag.
        isPaused = true;
    }

    /**
     * Replaces whatever is in R.id.content_main with the given fragment; it uses getActivity(), so
     * the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
