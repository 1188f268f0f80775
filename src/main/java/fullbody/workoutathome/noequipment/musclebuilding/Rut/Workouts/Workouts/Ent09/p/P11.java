/*
 * Runs the rest countdown shown before an exercise. It takes the previous exercise name
 * (ejercicio10) and the current exercise's name, description, GIF and video (index 11) from static
 * fields of Ent09Activity, and the rest length in seconds from Ent09Activity.timePause. A
 * CountDownTimer ticks every 100 ms and updates the seconds label, the progress bar and
 * timeRemaining. When it finishes, the fragment replaces itself with M11. The buttons, the info
 * panel and onPause set the shared isPaused/isCanceled flags, and an active timer checks these
 * flags on each tick and cancels itself when either is set. The continuar button then starts a
 * fresh timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent09.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent09.Ent09Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent09.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent09.w.M11;

public class P11 extends Fragment {
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Milliseconds left as of the last tick that ran with neither flag set. Because ticks are 100
     * ms apart, a resumed countdown can restart up to one tick later than the moment the pause
     * happened.
     */
    private long timeRemaining;
    /**
     * Either flag makes the running timer call cancel() on its next tick. Only continuar clears
     * both flags.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Rest length in whole seconds. It sets the starting milliseconds and is the divisor that
     * scales progress.
     */
    private int duration;
    private TTSManager ttsManager = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio0Name is spoken only when going back with the left button. ejercicioName is
        // shown as the title and spoken on skip or finish.
        ejercicio0Name = Ent09Activity.ejercicio10;
        ejercicioName = Ent09Activity.ejercicio11;
        ejercicioDesc = Ent09Activity.desc11;
        ejercicioGif = Ent09Activity.gif11;
        ejercicioVideo = Ent09Activity.video11;
        TextView ejercicioNombre = view.findViewById(R.id.titulo);
        ejercicioNombre.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        // Tints the ejer11 icon with the dark red color and sets its layout height to 100 pixels.
        ImageView byse = view.findViewById(R.id.ejer11);
        byse.setImageResource(R.drawable.ic_ejercicios);
        byse.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        byse.getLayoutParams().height = 100;
        // Copies the values into locals so the anonymous listener below captures them.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view2) {
                // Stops the GIF and raises isPaused, so the countdown cancels on its next tick
                // while the detail activity is open. It stays halted after returning until
                // continuar is tapped.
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

        TextView textPausa = view.findViewById(R.id.textPausa);

        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timePause = Ent09Activity.timePause;
        // Throws NumberFormatException if timePause is not an integer string. For example, "30"
        // gives 30 seconds, and the timer below starts at 30 × 1000 = 30000 ms.
        duration = Integer.parseInt(timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Draws the bar rotated by 180 degrees, so it empties toward the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        //TTS
        ttsManager = new TTSManager();
        // The TTS manager is initialised here, before any listener or timer can queue speech
        // through it.
        ttsManager.init(getContext());

        int durationMilisegundos = duration * 1000;


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Halts without speaking progress: the running timer sees isPaused on its next
                // tick and cancels. The spoken pause notice depends on the "voz" preference, which
                // defaults to true.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Raising both flags makes the running timer cancel on its next tick. The voice
                // then announces the previous exercise name before this screen is replaced with
                // M10.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejer = ejercicio0Name;
                    ttsManager.initQueue(ejer);
                }
                loadFragment(new M10());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Skips the rest of the countdown. The voice announces the current exercise, and
                // the screen is replaced with M11.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejer = ejercicioName;
                    ttsManager.initQueue(ejer);
                }
                loadFragment(new M11());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String weiterTxt = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiterTxt);
                }
                // Restarts the GIF and clears both flags, then starts a new timer from
                // timeRemaining rather than from the full duration. A pause at 12.4 s therefore
                // resumes from the last stored tick value, about 12400 ms.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the remaining milliseconds to 0–100. With duration 30, 30000
                            // / 300 = 100 and 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this one goes to M11 without the
                        // whistle or the spoken exercise name.
                        loadFragment(new M11());
                    }
                }.start();
            }
        });


        // Iniciar cuenta regresiva
        new CountDownTimer(durationMilisegundos, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // The first countdown starts as soon as the view is created, from the full
                // duration.
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 29999 ms shows as 29.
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
                // The whistle ("pito") and the voice ("voz") preferences are read separately, and
                // each defaults to true when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejer = ejercicioName;
                    ttsManager.initQueue(ejer);
                }
                // Clears the bar, because the last tick can leave a small non-zero value, such as
                // 1 at 300 ms with duration 30.
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        }.start();

        return view;
    }

    public void onStart() {
        super.onStart();
        // Restarts only the GIF. isPaused is left as onPause set it, so the countdown still waits
        // for continuar.
        gifImageView.startAnimation();
    }

    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Makes the running timer cancel on its next tick whenever the fragment leaves the
        // foreground.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this works only while the fragment is attached. The
        // new fragment replaces whatever is in content_main.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
