/*
 * Runs the timed screen for exercise 01 of this HIIT set. It reads that exercise's name,
 * description, GIF and video, plus the next exercise's name, from static fields of Hiit09Act,
 * shows the GIF, and counts down Hiit09Act.timeSerie seconds with a progress bar and a seconds
 * label. The isPaused and isCanceled flags are shared by the click handlers, the lifecycle
 * callbacks and every timer: setting either makes a running timer cancel itself on its next tick,
 * and play starts a fresh timer from timeRemaining. When the count ends or the right button is
 * pressed, the fragment whistles and speaks according to preferences, then replaces itself with
 * P2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent09.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent09.Hiit09Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent09.p.P2;

public class M1 extends Fragment {


    /**
     * Series length in seconds, parsed from Hiit09Act.timeSerie; it is also the divisor that
     * scales the remaining milliseconds to a 0–100 progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Created near the end of onCreateView, after the listeners that use it are registered; this
     * works because the handlers read the field only when clicked.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Raised by pause, left, right, the info panel and onPause; a timer that sees it on a tick
     * cancels itself, so counting stops within one 100 ms tick.
     */
    private boolean isPaused = false;
    /**
     * Raised only when skipping to P2, and cleared again by play.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; play resumes from this value. It
     * stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;

    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       View rootView=null;
       rootView   = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);

        // Read once, when the view is built, so later changes to Hiit09Act's fields don't reach
        // this screen.
        ejercicio=  Hiit09Act.ejercicio01;
        desc=  Hiit09Act.desc01;
        gif= Hiit09Act.gif01;
        video=Hiit09Act.video01;
        ejercicioNext = Hiit09Act.ejercicio02;

        TextView titulo =  rootView.findViewById(R.id.titulo);

        titulo.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Cargar y mostrar el GIF
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        // Values captured here for the info panel's click handler, which hands them to
        // DetailActCls as the titulo, desc, gif and video extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v= video;


        ImageView Ejer101t= rootView.findViewById(R.id.ejer1);
        // Gives slot ejer1 the ic_tool_8 icon and sets its height to 100; LayoutParams heights are
        // in pixels.
        Ejer101t.setImageResource(R.drawable.ic_tool_8);ViewGroup.LayoutParams layoutParams = Ejer101t.getLayoutParams();
        layoutParams.height = 100;

        // Agregar un OnClickListener al LinearLayout
        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Opening the detail screen freezes the GIF and pauses the countdown; after
                // returning, the user presses play to resume.
                gifImageView.stopAnimation();
                isPaused = true;
                // Iniciar la nueva actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });



        // Preferences are read with defaults of true, so voice ("voz") and whistle ("pito") stay
        // on unless stored as false.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timeSerie is not a decimal integer.
        duration = Integer.parseInt(Hiit09Act.timeSerie);

        // Configurar el botón de reproducción
        ImageView btnPlay = rootView.findViewById(R.id.continuar);
        // Resume handler. The earlier timer cancelled itself on pause, so this one clears both
        // flags and starts a new timer for timeRemaining. For example, after a pause at 12400 ms,
        // counting restarts from 12400 ms.
        btnPlay.setOnClickListener(view -> {
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;
                // Configurar el CountDownTimer con el tiempo restante
            CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled ) {
                            // El cronómetro está corriendo, por lo tanto, continuamos actualizando la interfaz de usuario

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives a percentage of the series: with duration 30 the full 30000 ms
                            // gives 100, and 15000 ms gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (10 * duration));
                            progressBar.setProgress(progress);

                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // El cronómetro está en pausa o cancelado, por lo tanto, cancelamos este CountDownTimer
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                if (sharedPref.getBoolean("voz", true) == true) {
                    String textToBeSpoken = getResources().getString(
                            R.string.sn_weiter);
                    ttsManager.initQueue(textToBeSpoken);
                }



        });

        // Configurar el botón de pausa
        ImageView btnPause = rootView.findViewById(R.id.pausa);
        // Pause only raises the flag. The running timer notices on its next tick and cancels,
        // which leaves timeRemaining at that tick's value.
        btnPause.setOnClickListener(view -> {
            gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true) == true) {
                    String textToBeSpoken = getResources().getString(
                            R.string.sn_pause);
                    ttsManager.initQueue(textToBeSpoken);
                }

                isPaused = true;

        });

        ImageView Left = rootView.findViewById(R.id.left);
        // No exercise comes before this one, so left behaves as a second pause button.
        Left.setOnClickListener(view -> {
            gifImageView.stopAnimation();
            if (sharedPref.getBoolean("voz", true) == true) {
                String textToBeSpoken = getResources().getString(
                        R.string.sn_pause);
                ttsManager.initQueue(textToBeSpoken);
            }

            isPaused = true;

        });


        ImageView Right = rootView.findViewById(R.id.right);
        // Skip forward: both flags stop the running timer before the screen is replaced. The
        // spoken text is the pausa string followed by the next exercise's name.
        Right .setOnClickListener(view -> {
            isPaused = true;
            isCanceled = true;

            if(sharedPref.getBoolean("voz", true) == true){
                String textToBeSpoken = getResources().getString(
                        R.string.pausa)+ ejercicioNext;
                ttsManager.initQueue(textToBeSpoken);}

            loadFragment(new P2());

        });



        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar drains from the opposite end to its normal direction.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // First timer for the whole series, duration × 1000 ms, ticking every 100 ms; a duration
        // of 30 gives 30000 ms.
        CountDownTimer countDownTimer = new CountDownTimer(duration*1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled ) {
                    // El cronómetro está corriendo, por lo tanto, continuamos actualizando la interfaz de usuario

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Uses the same percentage scale as the resume timer.
                    int progress = (int) (millisUntilFinished / (10 * duration));
                    progressBar.setProgress(progress);

                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // El cronómetro está en pausa o cancelado, por lo tanto, cancelamos este CountDownTimer
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };

        countDownTimer.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. The countdown stays paused after onPause until play is pressed.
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
        // Leaving the screen, including opening DetailActCls, pauses the countdown through the
        // shared flag.
        isPaused = true;
    }

    /**
     * Called when a timer completes. It zeroes the bar, whistles if "pito" is on, announces the
     * pausa string plus the next exercise if "voz" is on, and moves on to P2.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true) == true) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true) == true) {
            String textToBeSpoken = getResources().getString(
                    R.string.pausa)+ ejercicioNext;
            ttsManager.initQueue(textToBeSpoken);
        }

        loadFragment(new P2());
    }

    /**
     * Swaps the fragment in R.id.content_main. There is no addToBackStack, so Back does not return
     * here, and commit schedules the swap rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
