/*
 * Runs the rest countdown before Dia11's fourth exercise, taking that exercise's name,
 * description, GIF and video from Dia11's static fields. A timer of Dia11.timePause seconds
 * updates the label and bar; when it ends it whistles and speaks the name (each behind a
 * preference) and swaps in M4. Pausing, opening the info panel or leaving the foreground just sets
 * isPaused, which the timer checks on each tick to cancel itself. Continue starts a fresh timer
 * from timeRemaining, the last ticked value. The arrows set both flags to stop any timer and
 * replace the fragment at once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia11.pause;

import android.annotation.SuppressLint;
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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia11.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia11.w.M4;

/**
 * Pause screen shown before the fourth exercise of Dia11. It counts down the day's pause, then
 * replaces itself with M4. The left and right arrows jump to
 * M3 or M4 instead.
 */
public class ExerciseFourPauseFragment extends Fragment {
    /**
     * Pause length in seconds, parsed once and reused as the progress scale by both timers.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    String ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo,ejercicio0Name;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * The timers are not stored anywhere, so these flags are what stops them: each tick checks
     * both and cancels if either is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining milliseconds seen by an uninterrupted tick; 0 before the first tick.
     */
    private long timeRemaining = 0;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The third exercise's name, announced only when the left arrow returns to M3.
        ejercicio0Name = Dia11.ejercicio03;
        ejercicioName = Dia11.ejercicio04;
        ejercicioDesc = Dia11.desc04;
        ejercicioGif = Dia11.gif04;
        ejercicioVideo = Dia11.video04;

        TextView ejercicio = view.findViewById(R.id.titulo);
        ejercicio.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView im3 = view.findViewById(R.id.ejer4);
        im3.setImageResource(R.drawable.ic_ejercicios);
        // Highlights the fourth exercise's icon with the dark red tint and a 100 pixel layout
        // height.
        im3.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = im3.getLayoutParams();
        params.height = 100;

        // Final copies captured by the info panel's anonymous listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pauses the countdown for the detail screen; coming back does not resume it, and
                // only the continue button does.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        TextView txt = view.findViewById(R.id.textPausa);
        txt.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Obtener la duración de la pausa del día
        String durationExe = Dia11.timePause;
        // Throws NumberFormatException if timePause is not plain integer text.
        duration = Integer.parseInt(durationExe);


        progressBar = view.findViewById(R.id.progressBar);
        // Rotated by 180 degrees, so the bar is drawn mirrored.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Initialized here so every listener below can queue speech.
        ttsManager.init(getContext());
        // Convertir la duración a milisegundos
        int durationInMillis = duration * 1000;


        ImageView im = view.findViewById(R.id.pausa);
        im.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)){
                    String txt= getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(txt);
                }

            }

        });
        ImageView im2 = view.findViewById(R.id.left);
        im2.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so the live timer cancels on its next tick rather than
                // reaching onFinish after the replacement.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String txt1=ejercicio0Name;
                    ttsManager.initQueue(txt1);
                }
                // Goes back to M3 at once, with no whistle.
                loadFragment(new M3());

            }

        });
        ImageView im4 = view.findViewById(R.id.right);
        im4.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String txt1=ejercicioName;
                    ttsManager.initQueue(txt1);
                }
                // Skips the remaining pause and opens M4 immediately.
                loadFragment(new M4());

            }

        });

        ImageView black2 = view.findViewById(R.id.continuar);
        black2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)){
                    String sn= getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn);
                }
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags must be clear before the new timer starts, or its first tick cancels
                // it.
                isCanceled = false;

                // Restarts from timeRemaining rather than the full pause, ticking every 100 ms.
                CountDownTimer countDownTimerSong = new CountDownTimer(timeRemaining, 100) {
                    @SuppressLint("DefaultLocale")
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time scaled to 0 to 100: with duration 20 and 5000 ms
                            // left, 5000 / 200 gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Recorded on every tick so another pause and continue picks up from
                            // here.
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // This resumed timer only navigates: no whistle, no speech and no reset of the
                    // bar.
                    public void onFinish() {
                        //NAVIGATE

                        loadFragment(new M4());
                    }

                };
                countDownTimerSong.start();
            }
        });

        // Starts as soon as the view is created, counting durationInMillis down in 100 ms ticks.
        CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) {
            @SuppressLint("DefaultLocale")
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds by integer division: 2999 ms left shows "2".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {

                // "pito" and "voz" are treated as on when the preference was never saved.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext()); // Reproducir sonido de silbato
                }
                if (sharedPref.getBoolean("voz", true)){
                    String txt1=ejercicioName;
                    ttsManager.initQueue(txt1);
                }
                // Empties the bar, which the last tick may have left above zero.
                progressBar.setProgress(0);
                // Navegar a la siguiente clase o ejecutar el siguiente evento

                loadFragment(new M4());

            }
        };
        countDownTimer.start();
        return view;
    }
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
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // The countdown halts on its next tick while the fragment is in the background and waits
        // for continue.
        isPaused = true;
    }
    /**
     * Replaces whatever is in R.id.content_main; it needs the fragment to still be attached to an
     * activity.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
