/*
 * Runs the first exercise step. It shows exercise 01 from Dia12 with its title and animated
 * preview, then counts down Dia12.timeSerie seconds. Each tick updates a seconds label and a
 * rotated progress bar. When the countdown finishes, or the right arrow is pressed, it can play a
 * whistle and speak the next exercise, then replaces itself with P2 in the activity's content_main
 * container. Pausing never stops a timer object directly. Handlers set isPaused or isCanceled, and
 * each running timer checks those flags on its next tick. Resume starts a new timer from
 * timeRemaining, the last value a tick stored.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.p.P2;

public class M1 extends Fragment {
    String desc;
    private int duration;
    String ejercicio;
    String ejercicioNext;
    String gif;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    private TTSManager ttsManager = null;

    String video;

    /**
     * Shared by every timer this fragment creates; no timer is kept in a field, so these flags are
     * the only way to stop one.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last uncancelled tick; it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Fixed to exercise 01, while ejercicioNext holds exercise 02, the name that is spoken
        // when moving on to P2.
        ejercicio = Dia12.ejercicio01;
        desc = Dia12.desc01;
        gif = Dia12.gif01;
        video = Dia12.video01;
        ejercicioNext = Dia12.ejercicio02;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies so the anonymous info listener can capture them.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        final ImageView ejer1View = v.findViewById(R.id.ejer1);
        ejer1View.setImageResource(R.drawable.ic_tool_8);
        // Both assignments write the same LayoutParams object; the height is in pixels and applies
        // at the next layout pass.
        ViewGroup.LayoutParams layoutParams = ejer1View.getLayoutParams();
        layoutParams.height = 100;
        ejer1View.getLayoutParams().height = 100;

        LinearLayout infoButton = v.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Pausing before leaving means the countdown stays stopped on return; only the
                    // resume button starts it again.
                    gifImageView.stopAnimation();
                    isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Whole seconds; parseInt throws NumberFormatException if timeSerie is not a plain
        // integer.
        duration = Integer.parseInt(Dia12.timeSerie);

        ImageView resume = v.findViewById(R.id.continuar);
        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The new timer runs for the stored remainder, e.g. a pause at 12,340 ms starts a
                // 12,340 ms countdown.
                new CountDownTimer(timeRemaining, 100) {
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

                // "voz" defaults to true, so speech is on until the preference is saved as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String oraciondorsal = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(oraciondorsal);
                }
            }
        });

        ImageView pause = v.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String oraciondorsal = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(oraciondorsal);
                }
                isPaused = true;
            }
        });

        // Acts exactly like pause: no earlier step is loaded.
        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String oraciondorsal = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(oraciondorsal);
                }
                isPaused = true;
            }
        });

        ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the swap, so a running timer's next tick calls
                // cancel() instead of updating this fragment's views.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The pausa text is joined directly to the next exercise's name with no
                    // separator added.
                    String oraciondorsal = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(oraciondorsal);
                }
                loadFragment(new P2());
            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it drain from the other side.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);

        // Created before the first timer and used by every button handler; a new instance is built
        // each time the view is created.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timeSerie of 30 gives 30,000 ms.
        long timerDurationInMillis = duration * 1000;

        // The first countdown starts as soon as the view is built, not in onStart or onResume.
        new CountDownTimer(timerDurationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Seconds are truncated, so 12,340 ms shows as "12".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With a duration of 30 the divisor is 300, so the value falls from 30,000/300
                    // = 100 at the start to 50 at 15,000 ms and 0 at the end.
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

        return v;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes here; the countdown stays stopped until the resume button is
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
        // Leaving the screen pauses the countdown through the shared flag.
        isPaused = true;
    }

    /**
     * Zeroes the bar, plays the whistle when "pito" allows it (default true), speaks the next
     * exercise when "voz" allows it, then moves on to P2.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String oraciondorsal = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(oraciondorsal);
        }
        loadFragment(new P2());
    }

    public void loadFragment(Fragment fragment) {
        // Uses the host activity's manager and the same content_main container as
        // ActivityFrags.loadFragment, so P2 takes M1's place; getActivity() returns null once the
        // fragment is detached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
