/*
 * Runs one timed stretch as a fragment, using the ejercicio13 group of static fields in Dia16 for
 * its name, description, gif and video. It shows the gif and counts down Dia16.timeSerie seconds,
 * then hands over to P14. No button stops a timer directly: the buttons and onPause only set
 * isPaused or isCanceled, and a running timer cancels itself on its next tick. timeRemaining keeps
 * the last ticked value, so continue can start a fresh timer from that point. The voz and pito
 * preferences control the spoken and whistle cues, and both are on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.p.P14;

public class M13 extends Fragment {

    /**
     * Filled from Dia16 in onCreateView. ejercicioNext is used only for the spoken cue given
     * before moving forward.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    /**
     * Only onTick reads these flags, so setting one stops the timer at its next tick, not at once.
     * timeRemaining stays zero until the first tick has run.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * Countdown length in seconds. It sets the first timer's length and is the divisor in the
     * progress formula.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read from Dia16 each time the view is created, so the newest static values appear on
        // each new creation.
        ejercicio = Dia16.ejercicio13;
        desc = Dia16.desc13;
        gif = Dia16.gif13;
        video = Dia16.video13;
        ejercicioNext = Dia16.ejercicio14;

        final TextView tit = view.findViewById(R.id.titulo);
        tit.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies, so the anonymous click listener below can capture them.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView tool = view.findViewById(R.id.ejer13);
        tool.setImageResource(R.drawable.ic_tool_8);
        // Sets the pixel height on the existing layout params. The view has just been inflated, so
        // its first layout pass uses this height.
        tool.getLayoutParams().height =100;

        LinearLayout info = view.findViewById(R.id.info);
        // Sets isPaused before opening DetailActCls, so the running timer cancels itself and the
        // countdown waits for continue when the user returns.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain whole number,
        // and view creation then fails.
        duration = Integer.parseInt(Dia16.timeSerie);

        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Resumes by starting a new timer from timeRemaining. Both flags are cleared
                // first, otherwise the new timer would cancel itself on its first tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long millisUntilFinished = timeRemaining;
                new CountDownTimer(millisUntilFinished, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the remaining milliseconds to a 0–100 scale. With duration 30,
                            // 30000 ms gives 30000/300 = 100 and 15000 ms gives 50. Integer
                            // division truncates, so 14990 ms gives 49.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Speaks sn_weiter only when voz is true or has never been set.
                if (sharedPref.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(text);
                }

            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stops the gif and, if voz allows, speaks sn_pause. The timer itself stops on its
                // next tick once isPaused is set.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(text);
                }
                isPaused = true;

            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Sets both flags so this fragment's timer cancels on its next tick. It then
                // speaks the pausa string followed by the current exercise name and goes back to
                // P13.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.pausa);
                String ej = ejercicio;
                text = text + ej;
                ttsManager.initQueue(text);
                }
                loadFragment(new P13());

            }
        });

        // Works like left, but it names ejercicioNext and moves forward to P14, the same target a
        // finished countdown uses.
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.pausa);
                String ej = ejercicioNext;
                text = text+ ej;
                ttsManager.initQueue(text);
                }
                loadFragment(new P14());

            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes the falling progress drain from the opposite end.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Created after the listeners are set but before any click can run, so every listener's
        // ttsManager call finds it set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first timer runs the full length with a 100 ms tick. For example, 30 seconds gives
        // 30000 ms.
        long millisUntilFinished = duration*1000;
        new CountDownTimer(millisUntilFinished, 100) {

            @Override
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

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    /**
     * Restarts only the gif. The countdown stays stopped until continue is pressed.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Marks the countdown as paused whenever the fragment leaves the foreground, for example while
     * DetailActCls is shown, so the timer cancels on its next tick.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Called from the onFinish of either timer. It empties the bar, plays the whistle if pito
     * allows, and announces ejercicioNext if voz allows. It then replaces this fragment with P14.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String ej = ejercicioNext;
            text = text + ej;
            ttsManager.initQueue(text);
         }

        loadFragment(new P14());
    }


    /**
     * Replaces whatever content_main holds with one committed transaction and adds no back-stack
     * entry. The fragment must be attached, because getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment){

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.replace(R.id.content_main,fragment);

        transaction.commit();

    }

}
