/*
 * Runs one exercise step of a timed workout. It shows the sixth exercise's title and GIF from
 * static fields of Dia02ActTime, counts down Dia02ActTime.timeSerie seconds, then replaces itself
 * with P7. Timers and button listeners share isPaused, isCanceled and timeRemaining. A running
 * timer cancels itself on its first tick after either flag is set, and continue starts a new timer
 * from the saved remainder. Left and right skip to P6 or P7, and spoken cues through a TTSManager
 * depend on the "voz" preference.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2.w;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M6 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private int duration;
    /**
     * Read on each tick. When true, the running timer cancels itself at that tick instead of
     * updating the screen.
     */
    private boolean isPaused = false;
    /**
     * Raised with isPaused when leaving for another fragment. Only continue resets it.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds as of the last unpaused tick. It stays 0 until a tick runs, and
     * continue starts the next timer from it.
     */
    private long timeRemaining = 0;
    /**
     * The sixth exercise's name, description, GIF and video paths, plus the seventh exercise's
     * name for voice cues. All are set in onCreateView.
     */
    String ejercicio,desc,gif,video,ejercicioNext;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // These static Dia02ActTime fields must be populated before this view is created.
        // ejercicioNext is the seventh exercise, announced before P7.
        ejercicio= Dia02ActTime.ejercicio06;
        desc= Dia02ActTime.desc06;
        gif= Dia02ActTime.gif06;
        video= Dia02ActTime.video06;
        ejercicioNext= Dia02ActTime.ejercicio07;
        TextView titulo=view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Local copies captured by the info listener below. They keep the values read during this
        // onCreateView call.
        String title=ejercicio, descText=desc,gifPath=gif,videoPath=video;
        ImageView ejer1=view.findViewById(R.id.ejer6);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels, so the ejer6 icon is 100 px tall on every screen density. It is
        // changed before the first layout pass.
        ejer1.getLayoutParams().height=100;
        LinearLayout info=view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses both the GIF and the countdown before the detail screen opens. Returning
                // does not resume either; continue does.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detail = new Intent(getContext(), DetailActCls.class);
                detail.putExtra("titulo", title);
                detail.putExtra("desc", descText);
                detail.putExtra("gif", gifPath);
                detail.putExtra("video",videoPath);
                startActivity(detail);
            }
        });
        // Obtener las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timeSerie throws NumberFormatException. A value of 0 cannot work, because
        // ticks divide by duration * 10.
        duration = Integer.parseInt(Dia02ActTime.timeSerie);
        // Reanudar el temporizador al hacer clic en continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags must be cleared before the new timer starts, or it would cancel itself
                // on its first tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining, the last value an unpaused tick stored.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of time remaining. With duration 20, 10000 ms left gives
                            // 10000 / 200 = 50, and 20000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Runs on the first tick after a flag is raised. The timer ends itself
                            // here because the listeners hold no reference to it.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // An unset "voz" preference counts as enabled.
                if (sharedPref.getBoolean("voz", true)) {
                    String ejerct= getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ejerct);
                }

            }
        });
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String ejerct= getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ejerct);
                }

                // Only sets the flag. The timer stops on its next tick, leaving timeRemaining at
                // its last saved value.
                isPaused=true;
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags go up so the current timer cancels itself instead of continuing to
                // update a replaced fragment.
                isPaused=true;
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejerct= getResources().getString(R.string.pausa);
                    // Says the "pausa" string plus the current exercise's name, then opens P6.
                    ttsManager.initQueue(ejerct+ ejercicio);
                }

                loadFragment( new P6());

            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejerct= getResources().getString(R.string.pausa);
                    // The same cue as onCountdownFinish. Skipping forward and finishing both lead
                    // to P7.
                    ttsManager.initQueue(ejerct+ ejercicioNext);
                }

                loadFragment( new P7());

            }
        });
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar drains from the opposite side as progress drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Created before onCreateView returns, so it is ready before any click listener can use
        // it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The int product is widened to long. For example, 20 seconds becomes 20000 ms.
        long timerDuration = duration * 1000;
        // Started only after progressBar and textView are assigned, since onTick writes to both.
        new CountDownTimer(timerDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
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
                onCountdownFinish();
            }
        }.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. A countdown stopped by onPause waits for continue.
        gifImageView .startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView .stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView .stopAnimation();
        // Makes the timer stop on its next tick whenever the fragment leaves the foreground.
        isPaused = true;
    }
    private void onCountdownFinish() {
        // The final tick may not reach 0, so the bar is emptied explicitly.
        progressBar.setProgress(0);
        // The whistle is skipped only if "pito" is stored as false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String ejerct= getResources().getString(R.string.pausa);
            ttsManager.initQueue(ejerct+ ejercicioNext);
        }
        Fragment fragment = new P7();
        loadFragment(fragment);
    }
    /**
     * Swaps the fragment shown in content_main of the host activity's support FragmentManager. It
     * requires the fragment to be attached, since getActivity() is dereferenced. The commit is
     * applied asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
