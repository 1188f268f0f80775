/*
 * Runs a rest countdown in front of the exercise described by Ent10Activity's ejercicio08 fields
 * and, when it ends, puts a new M8 fragment in its place. onCreateView builds the screen, parses
 * the pause length in seconds from Ent10Activity.timePause and starts a timer; each live tick
 * writes the seconds label, the progress bar and timeRemaining. Pausing, the side buttons, the
 * info panel and onPause act only through the shared isPaused and isCanceled flags, which a timer
 * checks at its next tick and then cancels itself. Continue builds another timer from
 * timeRemaining. Voice cues and the whistle follow the "voz" and "pito" preferences, which default
 * to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10.Ent10Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10.w.M8;

public class P8 extends Fragment {

    /**
     * Label for the whole seconds left, updated on live ticks only.
     */
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Pause length in seconds; besides setting the timer length it scales progress, since
     * remaining ms / (duration * 10) is a percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name comes from ejercicio07 and is spoken by the left button; the rest describe
     * this screen's ejercicio08 exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Timers test these flags on each tick, so a change takes effect at the following tick, not
     * immediately.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time recorded by a live tick, in ms; continue restarts from it, and before
     * any tick it is 0.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //EJERCICIO NAME
        ejercicio0Name = Ent10Activity.ejercicio07;
        ejercicioName = Ent10Activity.ejercicio08;
        ejercicioDesc = Ent10Activity.desc08;
        ejercicioGif = Ent10Activity.gif08;
        ejercicioVideo = Ent10Activity.video08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Load GIF using Glide into GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        // The height is set in raw pixels through the layout params, with no density scaling.
        imageView.getLayoutParams().height = 100;

        // Fixed copies of the exercise data taken when the view is built, used by the info
        // listener as DetailActCls extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout linearInfo = view.findViewById(R.id.info);
        linearInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the GIF and the countdown; neither resumes by
                // itself on return, so continue has to be pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(P8.this.getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textoPause = view.findViewById(R.id.textPausa);
        textoPause.setText(R.string.preparate);

        this.sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // A timePause value that is not a plain integer string makes parseInt throw, so the view
        // is never returned.
        duration = Integer.parseInt(Ent10Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // With a 180 degree rotation the bar is drawn mirrored and empties toward the other side.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        // InstantiateTTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Pause converted to milliseconds, e.g. 45 seconds becomes 45000.
        long duracion21 = duration * 1000;

        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This pause keeps isCanceled false; the timer cancels at its next tick while
                // timeRemaining still holds the point to resume from.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the active timer cancel at its next tick so it does not
                // keep counting once the fragment is swapped.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The spoken name here is the one read from ejercicio07, followed by a switch
                    // to a new M7 fragment.
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }
                loadFragment(new M7());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces this screen's exercise and ends the pause early.
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                loadFragment(new M8());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Each press creates a fresh timer from timeRemaining, after clearing both flags
                // so its ticks are live. Example: stopped at 8600 ms, it restarts at 8600 and the
                // label reads 8.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent remaining: with duration 30 and 15000 ms left, 15000 / 300 =
                            // 50.
                            int progress = (int)(millisUntilFinished / ((duration) * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Reaching the end of a resumed countdown moves straight to the next
                        // fragment, without the whistle or the spoken name.
                        loadFragment(new M8());
                    }
                };
                countDownTimer.start();
            }
        });

        // The initial timer starts immediately in onCreateView with the full pause length.
        CountDownTimer countDownTimer = new CountDownTimer(duracion21, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int)(millisUntilFinished / ((duration) * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // At the end of the pause the whistle plays when "pito" is on and the exercise
                // name is spoken when "voz" is on; then the bar is emptied and a new M8 fragment
                // is loaded.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes here; isPaused is not cleared, so a countdown halted in
        // onPause waits for continue.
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
        // The flag makes the running timer stop at its next tick, keeping timeRemaining for a
        // later continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the given fragment into content_main through the host activity; this needs the
        // fragment still attached, because getActivity() must not return null.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
