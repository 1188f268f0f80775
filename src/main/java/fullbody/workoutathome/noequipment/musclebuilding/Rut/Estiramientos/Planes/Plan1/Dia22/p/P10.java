/*
 * Runs the timed preparation screen shown before the exercise whose title, description, GIF and
 * video come from the static fields of Dia22 with the suffix 10. onCreateView fills the shared
 * pause layout, wires the info, pause, left, right and continue buttons, and starts a countdown of
 * Dia22.timePause seconds. When the countdown ends, the screen whistles, speaks the exercise name
 * and swaps in a new M10. The timers and click listeners share isPaused, isCanceled and
 * timeRemaining, so pausing, skipping and resuming all work through those three fields.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia22.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia22.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia22.exercises.M9;

public class P10 extends Fragment {
    /**
     * Name of the preceding entry (Dia22.ejercicio09), spoken only when the left button is
     * pressed.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Every onTick checks isPaused and isCanceled, and setting either one makes the running timer
     * cancel itself on its next tick. timeRemaining keeps the last millisUntilFinished seen, which
     * is where continuar restarts the countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The values are read from Dia22 once, when the view is created, so later changes to those
        // static fields do not reach this screen.
        ejercicio0Name = Dia22.ejercicio09;
        ejercicioName = Dia22.ejercicio10;
        ejercicioDesc = Dia22.desc10;
        ejercicioGif = Dia22.gif10;
        ejercicioVideo = Dia22.video10;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        // Glide only loads the GIF here; the animation is started and stopped by onStart, onStop,
        // onPause and the buttons.
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);


        // Marks the ejer10 view with the exercise icon, a dark red SRC_IN tint and a height of 100
        // pixels, set through its existing layout params.
        ImageView next = view.findViewById(R.id.ejer10);
        next.setImageResource(R.drawable.ic_ejercicios);
        next.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = next.getLayoutParams();
        params.height = 100;


        // Local copies of the exercise data, captured by the info listener and sent to
        // DetailActCls as the extras "titulo", "desc", "gif" and "video".
        String titu = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stops the GIF and sets isPaused before opening the detail screen, so the
                // countdown cancels itself instead of running on in the background.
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


        TextView text = view.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Dia22.timePause must be an integer string, or Integer.parseInt throws
        // NumberFormatException before any timer starts.
        duration = Integer.parseInt(Dia22.timePause);


        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain in the opposite direction as the progress
        // value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Seconds are converted to milliseconds for the timer, so a timePause of "30" gives 30000.
        long d = duration * 1000; //milisecond


        ImageView pausa = view.findViewById(R.id.pausa);
        // Pausing only sets the flag, and the timer stops itself on its next tick. Speech is used
        // when the "voz" preference is missing or true.
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ttsString = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ttsString);
                }
            }
        });


        ImageView left = view.findViewById(R.id.left);
        // Setting both flags stops the running timer before the fragment is replaced with a new
        // M9, and the name of the previous entry is announced.
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M9());
            }
        });


        ImageView right = view.findViewById(R.id.right);
        // Skips the rest of the countdown, announces this exercise and goes straight to a new M10,
        // the same screen the countdown reaches on finishing.
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M10());
            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);
        // Resumes by starting a fresh timer from timeRemaining, because the paused timer has
        // already cancelled itself. Both flags are cleared first, so the new timer's ticks are not
        // cancelled at once.
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String ttsString = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ttsString);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf((millisUntilFinished / 1000)));
                            // Dividing by duration*10 turns the remaining milliseconds into a
                            // value that falls from 100 to 0; with duration 20 and 15000 ms left,
                            // 15000/200 gives 75.
                            int seconds = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(seconds);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }
                    // A resumed countdown only moves on to M10 when it finishes, without the
                    // whistle or the spoken name that the first timer's onFinish plays.
                    public void onFinish() {
                        loadFragment(new M10());
                    }
                }.start();
            }
        });


        // The first countdown starts as soon as the view is created, ticking every 100 ms, with no
        // press on continuar needed.
        new CountDownTimer(d, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf((millisUntilFinished / 1000)));
                    int seconds = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(seconds);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            public void onFinish() {
                // The whistle plays when the "pito" preference is missing or true. After that, the
                // name of the coming exercise is spoken and the bar is reset to 0 before the
                // screen is replaced.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();


        return view;
    }

    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown cancelled by onPause stays stopped until continuar is
        // pressed.
        gifImageView.startAnimation();
    }

    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Marks the screen as paused when the fragment leaves the foreground, so the running timer
        // cancels itself on its next tick.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment sits in R.id.content_main with the given one. It needs the
     * fragment to still be attached, because the fragment manager is reached through
     * getActivity().
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
