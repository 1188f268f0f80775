/*
 * Runs the timed rest screen shown before the exercise stored as ejercicio04 of Dia22, taking that
 * exercise's name, description, GIF and video, plus the rest length, from static fields of Dia22.
 * onCreateView fills the layout and starts a CountDownTimer that ticks every 100 ms, updating a
 * seconds label and a progress bar; when it ends it whistles, speaks the exercise name and swaps
 * in M4. The pause, info, left and right controls never stop a timer directly: they set the shared
 * isPaused and isCanceled flags, which each tick checks before cancelling itself. continuar clears
 * both flags and starts a new timer from the saved timeRemaining, and every screen change goes
 * through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.w.M4;

public class P4 extends Fragment {

    /**
     * Rest length in seconds, parsed from Dia22.timePause; it also divides the progress
     * computation, so it has to be above zero.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;

    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Shared by every timer and click handler here: a tick that finds either flag set cancels its
     * own timer, and only continuar clears them again.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while active; continuar restarts from this
     * value, and it is still 0 until a first tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds the preceding exercise's name, which the left button speaks before
        // going back to M3.
        ejercicio0Name = Dia22.ejercicio03;
        ejercicioName = Dia22.ejercicio04;
        ejercicioDesc = Dia22.desc04;
        ejercicioGif = Dia22.gif04;
        ejercicioVideo = Dia22.video04;

        TextView textTitle = rootView.findViewById(R.id.titulo);
        textTitle.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the ejercicioGif source; its animation is then started and
        // stopped separately in onStart, onStop, onPause and the click handlers.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks this exercise's slot, ejer4, in the row of icons by tinting it with
        // color_rojo_dark and enlarging it.
        ImageView img4 = rootView.findViewById(R.id.ejer4);
        img4.setImageResource(R.drawable.ic_ejercicios);
        img4.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = img4.getLayoutParams();
        // Changes the existing params object in place to 100 pixels; since this runs before the
        // view is first laid out, the new height takes effect without a setLayoutParams call.
        params.height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown; nothing resumes it except
                // continuar.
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

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia22.timePause);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees mirrors it, so the falling value drains toward the
        // opposite end from the default.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied in int before widening to long, so a 30 second rest gives 30000 ms.
        long millisInFuture = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" turns spoken cues on or off and counts as true when never stored; the same
                // check guards every speech call.
                if (sharedPref.getBoolean("voz", true)) {
                    String pausaS = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausaS);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // isCanceled makes the running timer cancel at its next tick, so it stops writing
                // to views that are being replaced by M3.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio0 = ejercicio0Name;
                    ttsManager.initQueue(ejercicio0);
                }
                loadFragment(new M3());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the current exercise name, the same cue the first timer's onFinish
                    // gives before loading M4.
                    String actualEx = ejercicioName;
                    ttsManager.initQueue(actualEx);
                }
                loadFragment(new M4());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String continuarS = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuarS);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last value a running tick stored, not from the full duration.
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100){
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration*10 gives the remaining share as a percentage:
                            // with duration 30, 15000 ms becomes 15000 / 300 = 50 and 30000 ms
                            // becomes 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // Unlike the first timer's finish, this one plays no whistle and speaks
                    // nothing before moving on.
                    @Override
                    public void onFinish() {
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division shows whole seconds only, so 12345 ms displays as 12.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // "pito" toggles the whistle and defaults to true; the whistle plays before the
                // exercise name is queued for speech.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String actualEx = ejercicioName;
                    ttsManager.initQueue(actualEx);
                }
                // Empties the bar before the screen is replaced.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays stopped if onPause set isPaused earlier.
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
        // Leaving the screen pauses the countdown, and onStart does not clear the flag, so the
        // user has to press continuar to go on.
        isPaused = true;
    }

    /**
     * Replaces whatever sits in content_main with the given fragment; getActivity() must be
     * non-null, so this only works while the fragment is still attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
