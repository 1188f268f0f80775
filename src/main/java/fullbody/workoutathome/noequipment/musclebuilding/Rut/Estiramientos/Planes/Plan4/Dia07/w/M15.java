/*
 * Runs the timed screen for the exercise in Dia07's ejercicio15, desc15, gif15 and video15 fields,
 * and ends the sequence. Unlike its neighbours it keeps no next-exercise name and hides the right
 * arrow, so the countdown's end is the only way forward. That end writes the end string into the
 * timer label, stops the GIF, optionally whistles and speaks, and then loads MFinal. Pausing and
 * resuming use the same flags as the other screens. isPaused and isCanceled make a ticking timer
 * cancel itself, and timeRemaining is where Continue restarts.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.exercises.MFinal;

public class M15 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds parsed from Dia07.timeSerie. It feeds both the starting length and the progress
     * divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    /**
     * There is no ejercicioNext here. Only the current name is ever spoken, apart from the end
     * string.
     */
    String gif, desc, video,ejercicio;
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia07.ejercicio15;
        desc = Dia07.desc15;
        gif = Dia07.gif15;
        video = Dia07.video15;
        TextView titulo_txt = view.findViewById(R.id.titulo);

        titulo_txt.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide fills the view with whatever gif refers to, while the animation is switched on and
        // off by the lifecycle methods and buttons.
        Glide.with(this).load(gif).into(gifImageView);
        String t = ejercicio;
        String d = desc;
        String s = gif;
        String v = video;
        ImageView vid1 = view.findViewById(R.id.ejer15);
        vid1.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = vid1.getLayoutParams();
        layoutParams.height = 100; // establecer el alto a 100 píxeles
        LinearLayout instr = view.findViewById(R.id.info);
        instr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing before startActivity means the timer's next tick cancels it, so time
                // does not run out while the details are open.
                isPaused = true;
                String strTitle = t;
                String strDesc = d;
                String strGif = s;
                String strVideo = v;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", strTitle);
                intent.putExtra("desc", strDesc);
                intent.putExtra("gif", strGif);
                intent.putExtra("video", strVideo);
                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless timeSerie is a plain integer.
        duration = Integer.parseInt(Dia07.timeSerie);


        ImageView continuar= view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags must be false before start(), or the first tick of the new timer
                // would cancel it.
                isCanceled = false;
                long time = timeRemaining;

                new CountDownTimer(time, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With a 20-second duration the divisor is 200, so 20000 ms left shows
                            // 100 and 5000 ms shows 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String Wcontinuar= getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(Wcontinuar);
                }
            }
        });

        ImageView pausa= view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String paus = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(paus);
                }
                // The timer is not cancelled here directly; it sees the flag and cancels on its
                // next tick.
                isPaused = true;
            }
        });

        ImageView retroceder= view.findViewById(R.id.left);
        retroceder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Stopping the countdown before the swap keeps its finish from loading MFinal
                // after the user has gone back to P15.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String paus = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    ttsManager.initQueue(paus + ejer);
                }

                loadFragment(new P15());
            }
        });

        // Último ejercicio: no hay siguiente
        ImageView avanzar= view.findViewById(R.id.right);
        // GONE also removes the arrow's space from the layout. No click listener is attached to
        // it.
        avanzar.setVisibility(View.GONE);


        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree turn mirrors the bar, so the shrinking value empties it from the opposite
        // side.
        progressBar.setRotation(180f);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A duration of 20 becomes 20000 ms.
        long durationInMillis = duration * 1000;

        // Starts immediately. The only ways to stop it early are the pause flags, set by the
        // buttons or onPause.
        new CountDownTimer(durationInMillis, 100) {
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
        // Brings back only the animation; the countdown stays where the last pause left it until
        // Continue.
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
        // Without this flag the timer would keep ticking while the screen is in the background.
        isPaused = true;
    }
    /**
     * This screen ends the sequence, so its finish shows the end message instead of announcing
     * another exercise.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // The end string is written into the timer label so it replaces the seconds count.
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.end);
            ttsManager.initQueue(text);
        }

        // The replacement runs even when both whistle and voice are turned off.
        loadFragment(new MFinal());
    }

    /**
     * Replaces the content of R.id.content_main and commits at once. getActivity() must be
     * non-null, so the fragment has to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
