/*
 * Runs the last timed step of the Dia16 sequence: it shows exercise 15 with its title and GIF,
 * counts down Dia16.timeSerie seconds and, at zero, shows and speaks the end message and loads
 * MFinal. With no next exercise, the forward arrow is hidden, so the only ways out are the back
 * arrow to P15 and the end of the countdown. The buttons and onPause reach the running timer only
 * through isPaused and isCanceled, read on each 100 ms tick, while timeRemaining lets play start a
 * new timer from the last ticked value. The "voz" and "pito" preferences, on when unset, gate the
 * spoken prompts and the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.screens.MFinal;

public class M15 extends Fragment {

    /**
     * Exercise 15's data from Dia16; no next-exercise name is kept because nothing follows it.
     */
    String ejercicio, desc, gif, video;

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;

    private GifImageView gifImageView;
    /**
     * Read by each tick of the running timer; when either is true the timer cancels itself rather
     * than updating the views.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only by ticks, so play resumes from the last tick and a value of 0 means no tick has
     * happened yet.
     */
    private long timeRemaining = 0; // Tiempo restante en milisegundos
    /**
     * Seconds for this step, also used to scale the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia16.ejercicio15;
        desc = Dia16.desc15;
        gif = Dia16.gif15;
        video = Dia16.video15;


        TextView ejer = view.findViewById(R.id.titulo);
        ejer.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fills the GIF view once; animation is toggled by the lifecycle methods and
        // buttons.
        Glide.with(this).load(gif).into(gifImageView);

        // Copies captured by the info listener, as they stood when the view was created.
        final String tituloss = ejercicio;
        final String descrip = desc;
        final String gifss = gif;
        final String videos = video;

        ImageView ejerImg = view.findViewById(R.id.ejer15);
        ejerImg.setImageResource(R.drawable.ic_tool_8); // Imagen grabada de un drawable
        // The height is set on the existing LayoutParams object in place.
        ViewGroup.LayoutParams params = ejerImg.getLayoutParams();
        int height = 100; // Altura en píxeles
        params.height = height;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The detail screen pauses animation and countdown; on return, onStart restarts
                // the GIF, but play must be pressed to continue the timer.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tituloss);
                intent.putExtra("desc", descrip);
                intent.putExtra("gif", gifss);
                intent.putExtra("video", videos);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A timeSerie that is not a plain integer makes parseInt throw NumberFormatException.
        duration = Integer.parseInt(Dia16.timeSerie);

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                // Both flags must be false before the new timer starts, or its first tick would
                // cancel it.
                isPaused = false;
                isCanceled = false;

                // Recuperar el tiempo restante

                long milisRestantes = timeRemaining;
                // A new timer from the saved remainder: stopped at 5 700 ms, it restarts at 5 700
                // ms and first shows "5".
                new CountDownTimer(milisRestantes, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration 20 gives a divisor of 200, so 20 000 ms maps to 100, 5 000
                            // ms to 25 and 0 ms to 0.
                            progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Speaks the resume prompt only when "voz" is on.
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String txt = res.getString(R.string.sn_weiter);
                    ttsManager.initQueue(txt);
                }
            }
        });

        ImageView stop = view.findViewById(R.id.pausa);
        stop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The GIF stops immediately; the countdown stops at its next tick when it reads
                // isPaused.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String txt = res.getString(R.string.sn_pause);
                    ttsManager.initQueue(txt);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Stopping the timer before the swap keeps its ticks off the views of this
                // fragment once it is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String txt = res.getString(R.string.pausa);
                    String ejer = ejercicio;
                    // The pausa string and this exercise's name are joined with nothing between
                    // them.
                    ttsManager.initQueue(txt + ejer);
                }
                loadFragment(new P15());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // GONE removes the forward arrow and its space, as there is no exercise after this one.
        int visibility = View.GONE;
        right.setVisibility(visibility);

        progressBar = view.findViewById(R.id.progressBar);
        // Half-turn rotation makes the bar drain toward the opposite end.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        // Ready before any button press, since clicks only arrive once the view is shown.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Started last, once progressBar, textView and ttsManager exist, because its ticks and the
        // end path use them; duration 20 means 20 000 ms in 100 ms steps.
        long milis = duration * 1000;
        new CountDownTimer(milis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Truncated seconds: 19 990 ms shows "19".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                    timeRemaining = millisUntilFinished;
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
        // Restarts only the GIF; after onPause the timer stays stopped until play.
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
        // This flag halts the countdown when the screen is left.
        isPaused = true;
    }

    /**
     * End of the whole sequence: zeroes the bar, puts the end string in the timer text, stops the
     * GIF, whistles if "pito" is on, speaks the end string if "voz" is on and loads MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            Resources res = getResources();
            String txt = res.getString(R.string.end);
            ttsManager.initQueue(txt);
        }
        loadFragment(new MFinal());
    }

    public void loadFragment(Fragment fragment) {

        // Replaces what content_main holds with the given fragment; commit schedules the change
        // instead of applying it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
