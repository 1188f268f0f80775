/*
 * Shows the third exercise of the Tabata08Act routine as a timed screen. It copies the exercise's
 * name, description, GIF and video from static fields of Tabata08Act, plays the GIF, and counts
 * down Tabata08Act.timeSerie seconds. Each timer tick writes the seconds left, a progress value
 * and timeRemaining. The pause button, the info panel, the arrows and onPause stop the count only
 * by setting isPaused or isCanceled, which the tick callback checks before drawing; continuing
 * starts a fresh timer from timeRemaining. When a timer finishes, onCountdownFinish whistles,
 * speaks the next exercise and replaces the screen with P4 in content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent08.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent08.Tabata08Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent08.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent08.p.P4;

public class M3 extends Fragment {

    private TTSManager ttsManager = null;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause button, the info panel, onPause and both arrows, and cleared only by the
     * continue button. A running timer whose tick sees it true calls cancel() on itself.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons just before they load another screen. The continue button
     * clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that drew. The continue button uses it as the length
     * of the new timer, so it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata, container, false);

        // All screen data is read from Tabata08Act's static fields. This screen takes the 03
        // entries, plus the name of exercise 04 for the spoken announcements.
        ejercicio = Tabata08Act.ejercicio03;
        desc = Tabata08Act.desc03;
        gif = Tabata08Act.gif03;
        video = Tabata08Act.video03;
        ejercicioNext = Tabata08Act.ejercicio04;

        TextView textNombre = rootView.findViewById(R.id.titulo);
        textNombre.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies captured by the info listener below, which sends them as the intent extras
        // titulo, desc, gif and video.
        String nombre = ejercicio;
        String descripcion = desc;
        String gifDetail = gif;
        String videodetail = video;

        ImageView herramienta = rootView.findViewById(R.id.ejer3);
        herramienta.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams039 = herramienta.getLayoutParams();
        // The height is written in pixels, not dp, straight into the view's existing layout params
        // object.
        layoutParams039.height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Stops the running timer at its next tick. After returning, the count stays
                // frozen until continue is pressed, because onStart restarts only the GIF.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", nombre);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifDetail);
                intent.putExtra("video", videodetail);
                startActivity(intent);
            }
        });


        // Initialize shared preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must hold a decimal integer, or parseInt throws NumberFormatException and the
        // view is never created. duration is the exercise length in seconds.
        int time = Integer.parseInt(Tabata08Act.timeSerie);
        duration = time;

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumir la animación del GIF
                gifImageView.startAnimation();
                // resume the timer
                isPaused = false;
                isCanceled = false;
                // Resumes by building a new timer of timeRemaining ms. Its callbacks do the same
                // work as the first timer further down.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(l / 1000));
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = l;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Speech is on unless the voz preference has been stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });


        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Detener la animación del GIF
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                // pause the timer
                isPaused = true;
            }
        });


        // Set left arrow button click listener
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before the replace, so a tick of this screen's timer that
                // still arrives cancels the timer instead of drawing.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.pausa);
                    // The string resource and the exercise name are joined with no separator.
                    ttsManager.initQueue(sn_pause + ejercicio);
                }
                // Left loads P3 and announces this screen's own exercise. Right and the finish
                // path both load P4 and announce ejercicioNext.
                loadFragment(new P3());
            }
        });

        // Set right arrow button click listener
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(sn_pause + ejercicioNext);
                }
                loadFragment(new P4());
            }
        });

        // Get progress bar and reverse its direction
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        // The TTS helper is created after the listeners are registered but before the view is
        // returned, so it already exists when any click calls initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // duration * 1000 is int arithmetic and is computed before it is widened to long.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks are requested every 100 ms. The first tick after either flag is set
                // cancels this timer and leaves the display as it was.
                if (isPaused|| isCanceled) {
                    cancel();
                }else {
                    // Shown seconds are truncated: 15999 ms left shows 15.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // This is the percentage of time left. With duration 20 the divisor is 200, so
                    // 15000 ms left gives 75. A duration of 0 makes this divide by zero.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        // Runs on every return to the foreground, including from DetailActCls. It only restarts
        // the GIF; the timer stays stopped until continue is pressed.
        super.onStart();
        // Resumir la animación del GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación del GIF
        gifImageView.stopAnimation();
        // Any running timer cancels itself on its next tick while the screen is hidden.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Clears the bar, since the last drawn tick may have left a value above zero.
        progressBar.setProgress(0);
        // pito defaults to true, so the whistle plays unless the preference is stored as false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String sn_pause = getResources().getString(R.string.pausa);
            ttsManager.initQueue(sn_pause + ejercicioNext);
        }
        loadFragment(new P4());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() returns null once the fragment is detached, so this needs an attached
        // fragment. commit() schedules the replace rather than running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
