/*
 * Runs the rest countdown before the seventh exercise of this day's routine. It takes that
 * exercise's name, description, GIF and video from static fields of Dia10, shows the title and
 * GIF, and counts Dia10.timePause seconds down on a text timer and a progress bar. The isPaused
 * and isCanceled flags are shared by the buttons, onPause and the timers; each running timer
 * cancels itself on the first tick that sees either one set. timeRemaining stores the last
 * remaining time so the continue button can start a fresh timer from that point. Going back,
 * skipping and finishing replace this fragment with M6 or M7 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.w.M7;

public class P7 extends Fragment {
    /**
     * ejercicio0Name holds the sixth exercise's name, spoken when going back; the others describe
     * the seventh.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * Setting either flag stops a running timer on its next tick, so resuming always means
     * starting a new timer.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Remaining milliseconds from the most recent unpaused tick, used as the length of the timer
     * the continue button starts.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia10.ejercicio06;
        ejercicioName = Dia10.ejercicio07;
        ejercicioDesc = Dia10.desc07;
        ejercicioGif = Dia10.gif07;
        ejercicioVideo = Dia10.video07;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the seventh exercise marker in the shared layout with a tint and a height of
        // 100 pixels.
        ImageView imageView = (ImageView)view.findViewById(R.id.ejer7);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // Final copies for the info click listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen pauses the countdown as well; it resumes only through the
                // continue button, not when that screen is closed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds of rest; Integer.parseInt throws NumberFormatException when Dia10.timePause is
        // not an integer string.
        duration = Integer.parseInt(Dia10.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar appears flipped as it drains.
        progressBar.setRotation(180F);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // A timePause of "15", for example, gives 15000 milliseconds.
        final long miliSegundos = (duration * 1000);

        ImageView imageView3 = (ImageView)view.findViewById(R.id.pausa);
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Speech is on by default, since "voz" reads as true when never saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String textoPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoPausa);
                }
            }
        });

        ImageView imageView2 = (ImageView)view.findViewById(R.id.left);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags stops the running timer at its next tick, so it cannot later
                // load M7 over the new screen.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    final String ejer = ejercicio0Name;
                    ttsManager.initQueue(ejer);
                }

                // Returns to the sixth exercise screen.
                Fragment clazz = new M6();
                loadFragment(clazz);
            }
        });

        ImageView imageView4 = (ImageView)view.findViewById(R.id.right);
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    final String ejer = ejercicioName;
                    ttsManager.initQueue(ejer);
                }

                // Ends the pause early and opens the seventh exercise screen.
                Fragment clazz = new M7();
                loadFragment(clazz);
            }
        });

        ImageView imageView5 = (ImageView)view.findViewById(R.id.continuar);
        imageView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textoPausa = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoPausa);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts from the saved remaining time rather than the full pause.
                long milisecondsRemaining = timeRemaining;
                new CountDownTimer(milisecondsRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Dividing by duration * 10 turns the remaining milliseconds into a
                            // value out of 100: with duration 15 and 3000 ms left, 3000 / 150 =
                            // 20.
                            final int timeExercise = (int)(millisUntilFinished / (duration * 10));
                            progressBar.setProgress(timeExercise);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // This timer goes to M7 without playing the whistle or speaking the exercise
                    // name, unlike the first one.
                    public void onFinish() {
                        Fragment clazz = new M7();
                        loadFragment(clazz);
                    }
                }.start();
            }
        });

        // Initial countdown over the full pause, started with a 100 ms step as the view is
        // created.
        new CountDownTimer(miliSegundos, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    final int timeExercise = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(timeExercise);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // "pito" defaults to true, so the whistle sounds unless disabled.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    final String ejer = ejercicioName;
                    ttsManager.initQueue(ejer);
                }

                // Empties the bar before switching to the seventh exercise screen.
                progressBar.setProgress(0);
                Fragment def = new M7();
                loadFragment(def);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart(){
        super.onStart();
        // Only the GIF restarts here; the countdown waits for the continue button.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Pausing the fragment pauses the countdown; the running timer cancels itself on its next
        // tick and is not restarted here.
        isPaused = true;
    }

    /**
     * Replaces the content of the activity's content_main container with the given fragment;
     * getActivity() is null once the fragment is detached, so this must be called while attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
