/*
 * Runs one timed exercise screen. It fills the exercise layout with the fifth exercise's title and
 * GIF, taken from static fields of Dia07, then counts down Dia07.timeSerie seconds, updating a
 * seconds label and a progress bar every 100 ms. Pause, info, onPause and the arrow buttons only
 * raise the isPaused or isCanceled flags; each running timer checks them on its next tick and
 * cancels itself. Continue starts a fresh timer from the saved timeRemaining. When a countdown
 * ends, onCountdownFinish may whistle and speak, then swaps in a P6 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07.p.P6;

public class M5 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, onPause and both arrows. A timer that finds it true on a tick cancels
     * itself instead of updating the screen.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows before they navigate away, so leftover timers stop. The continue
     * button clears it again.
     */
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;

    /**
     * Milliseconds left as of the last unpaused tick, which is what continue resumes from. It
     * stays 0 until the first tick lands.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;
    /**
     * Text and media for this exercise, copied from Dia07. ejercicioNext is the name spoken when
     * moving forward.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Fixed indexes: this screen always shows exercise 05 and announces exercise 06 as the
        // next one.
        ejercicio = Dia07.ejercicio05;
        desc = Dia07.desc05;
        gif = Dia07.gif05;
        video = Dia07.video05;
        ejercicioNext=Dia07.ejercicio06;

        TextView mTextView = (TextView) view.findViewById(R.id.titulo);
        mTextView.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifImageView);

        // Final copies, so the anonymous info listener can capture them.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;


        ImageView ejerImagen = (ImageView) view.findViewById(R.id.ejer5);

        ejerImagen.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in pixels. Setting it before the view is attached lets the first
        // layout pass use it without calling requestLayout.
        ejerImagen.getLayoutParams().height = 100;




        LinearLayout null_circel = (LinearLayout) view.findViewById(R.id.info);

        null_circel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The countdown stays paused while the detail screen is open. It resumes only
                // through the continue button after the user returns.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Parsed once per view. A non-numeric timeSerie throws NumberFormatException here, and the
        // view is never returned.
        duration = Integer.parseInt(Dia07.timeSerie);

        ImageView weiter = (ImageView) view.findViewById(R.id.continuar);
        weiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Read at click time, so the new timer picks up where the last unpaused tick
                // stopped.
                long remaining = timeRemaining;

                new CountDownTimer(remaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates: 12900 ms left shows 12.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // percent of the full duration still left
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // With duration 30 the divisor is 300, so 15000 ms left gives 50 and
                            // 3000 ms gives 10.
                            progressBar.setProgress(progress);

                            // Saved only on unpaused ticks, so a pause keeps the value from the
                            // last displayed tick.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Stopping is lazy: a pause takes effect within one 100 ms tick, and
                            // the label keeps its last value.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Voice prompts default to on when the "voz" preference has never been set.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView stopBtn = (ImageView) view.findViewById(R.id.pausa);
        stopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                isPaused = true;
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are raised so any running timer stops before this fragment is
                // replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String textd = ejercicio;
                    // The spoken text is the pausa string joined directly to the current exercise
                    // name, with no separator.
                    ttsManager.initQueue(text + textd);
                }

                Fragment fragment = new P5();
                loadFragment(fragment);
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String textd = ejercicioNext;
                    ttsManager.initQueue(text + textd);
                }

                // Jumps ahead without waiting for the countdown, to the same target that
                // onCountdownFinish uses.
                Fragment fragment = new P6();
                loadFragment(fragment);
            }
        });


        // Assigned before the first timer starts, because onTick writes to progressBar and
        // textView.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored as progress falls toward 0.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // The listeners above read ttsManager only when clicked, so assigning it after they are
        // attached still works.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds: 30 becomes 30000.
        long timerLength = duration * 1000;


        // The first countdown starts as soon as the view is built, using the full length rather
        // than timeRemaining.
        new CountDownTimer(timerLength, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // percent of the full duration still left
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. A countdown stopped by onPause stays stopped until continue is
        // pressed.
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
        // Leaving the foreground also halts the countdown, through the shared flag.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Forces the bar empty, since the last tick may have drawn a small nonzero value.
        progressBar.setProgress(0);

        // The whistle is controlled by "pito", which defaults to on.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String textd = ejercicioNext;
            ttsManager.initQueue(text + textd);
        }

        Fragment fragment = new P6();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the content of R.id.content_main in the host activity. getActivity() must be
        // non-null, so this only works while attached, and commit schedules the swap rather than
        // running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
