/*
 * Runs one timed exercise screen of the Dia03 sequence. It reads the title, description, GIF and
 * video for exercise 13 from static fields of Dia03, shows the title and animated GIF, and counts
 * down Dia03.timeSerie seconds while updating a number label and a progress bar. The pause,
 * resume, info, previous and next controls all set the shared isPaused/isCanceled flags, and each
 * running countdown checks them on every tick to stop itself. When the time runs out, or the user
 * skips, the fragment can whistle and speak through TTSManager, then replaces itself in
 * R.id.content_main with a neighbouring fragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia03.w;

import android.annotation.SuppressLint;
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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia03.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia03.p.P14;

public class M13 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Length of the countdown in whole seconds, parsed from Dia03.timeSerie. It is also the base
     * of the percentage shown in the progress bar.
     */
    private int duration;
    private SharedPreferences sharedPref;

    String ejercicio,desc,gif,video,ejercicioNext;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;

    /**
     * A timer does not stop the moment these are set. Each onTick checks them and calls cancel(),
     * so a stop takes effect at the next 100 ms tick.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused. The play button starts a fresh
     * countdown from this value, so it stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia03.ejercicio13;
        desc = Dia03.desc13;
        gif = Dia03.gif13;
        video = Dia03.video13;
        ejercicioNext = Dia03.ejercicio14;

        TextView tite = rootView.findViewById(R.id.titulo);
        tite.setText(ejercicio);

        // Final copies taken here, so the info listener sends the values these fields held when
        // the view was built.
        final String titu = ejercicio, des= desc, g = gif, v = video;

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        ImageView nextImage = rootView.findViewById(R.id.ejer13);
        nextImage.setImageResource(R.drawable.ic_tool_8);
        // The height is in raw pixels and is set before the view is first laid out.
        nextImage.getLayoutParams().height = 100;

        LinearLayout click = rootView.findViewById(R.id.info);
        click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the details screen pauses the countdown. When the user comes back, the
                // timer stays stopped until play is pressed.
                gifImageView.stopAnimation();
                isPaused=true;

                Intent detailsIntent = new Intent(getContext(), DetailActCls.class);
                detailsIntent.putExtra("titulo", titu);
                detailsIntent.putExtra("desc", des);
                detailsIntent.putExtra("gif", g);
                detailsIntent.putExtra("video", v);
                startActivity(detailsIntent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //OBTENER LOS SEGUNDOS DE LA CLASE Dia03
        String timeSeri = Dia03.timeSerie;
        // If timeSerie is not an integer string, this throws NumberFormatException before any
        // timer starts.
        duration = Integer.parseInt(timeSeri);

        ImageView play = rootView.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming clears both flags and starts a new countdown for the time that is left.
                // The cancelled timer is not restarted.
                gifImageView.startAnimation();
                isPaused=false;
                isCanceled=false;

                // Countdown
                new CountDownTimer(timeRemaining,100){
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(isPaused||isCanceled){
                            cancel();
                        }else{
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress as a percentage of the full length. With duration 30 and
                            // 15000 ms left, 15000 / (30 * 10) = 50.
                            int progress=(int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Voice prompts are on by default when the "voz" preference has never been saved.
                if(sharedPref.getBoolean("voz", true)) {
                    String sound = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sound);
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)) {
                    String sound = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sound);
                }
                // The running timer only sees this flag at its next tick, so timeRemaining can lag
                // by up to one tick.
                isPaused=true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled is set too, so the old countdown cancels itself on its next tick
                // instead of running on after the screen is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sound = getResources().getString(R.string.pausa);
                    String ej3 = ejercicio;
                    // The spoken text is the "pausa" string followed directly by this exercise's
                    // name. No separator is added here.
                    String all = sound + ej3;
                    ttsManager.initQueue(all);
                }
                loadFragment(new P13());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sound = getResources().getString(R.string.pausa);
                    String ej5 = ejercicioNext;
                    // Going forward announces the next exercise name, the same text
                    // onCountdownFinish speaks, then loads P14.
                    String all = sound + ej5;
                    ttsManager.initQueue(all);
                }
                loadFragment(new P14());
            }
        });

        // These views must be found before the first countdown starts below, because every tick
        // writes to them.
        progressBar = rootView.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees mirrors it, so the filled part shrinks toward the
        // opposite end as progress falls from 100 to 0.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // The TTS manager is created after the listeners are attached, but before any of them can
        // fire, since clicks only arrive once the view is shown.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Countdown
        long totalTime = duration * 1000;
        // The first countdown starts as soon as the view is created. It runs for duration * 1000
        // ms with a tick every 100 ms; with duration 30 that is 30000 ms.
        new CountDownTimer(totalTime, 100) {
            @SuppressLint("SetTextI18n")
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

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment becomes visible again, while the countdown stays
        // paused until play is pressed.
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
        // Leaving the screen, for example for the details activity, pauses the countdown through
        // the shared flag.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The last tick can leave the bar a little above zero, so it is cleared here.
        progressBar.setProgress(0);
        // The whistle follows the "pito" preference, which is also on by default.
        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz", true)) {
            String all = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(all);
        }
        loadFragment(new P14());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() returns a value only while the fragment is attached. The fragment manager
        // applies the commit asynchronously.
        FragmentTransaction transaction =getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
