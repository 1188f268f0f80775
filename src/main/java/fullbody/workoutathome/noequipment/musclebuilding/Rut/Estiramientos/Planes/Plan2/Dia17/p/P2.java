/*
 * Runs the rest countdown shown before the second exercise of Dia17 and then hands over to the M2
 * fragment. The exercise data and the pause length come from static fields on Dia17. onCreateView
 * fills the screen, wires the buttons and starts a CountDownTimer. No timer is stored: pausing
 * sets isPaused or isCanceled, and the running timer cancels itself on its next tick. The last
 * tick is saved in timeRemaining, and continuar starts a fresh timer from that value. A finished
 * timer or the right arrow loads M2, and the left arrow returns to M1.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.w.M2;

public class P2 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * A new instance is built in each onCreateView. Prompts are spoken only when the "voz"
     * preference is on, and it defaults to true when unset.
     */
    private TTSManager ttsManager = null;

    /**
     * Pause length in whole seconds, parsed from Dia17.timePause. Each tick divides by duration *
     * 10, so this must be positive once ticks run.
     */
    private int duration;

    /**
     * Set by the pause, info and arrow buttons and by onPause. Each running timer checks it on
     * every tick, and only continuar clears it.
     */
    private boolean isPaused = false;
    /**
     * The arrow buttons set it together with isPaused before switching fragments, and continuar
     * clears both.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last tick that was not cancelled. continuar resumes from this
     * value, so it can be behind the real remaining time by up to about one 100 ms tick.
     */
    private long timeRemaining = 0;

    /**
     * The exercise before this pause, spoken when the left arrow goes back. ejercicioName and the
     * next fields describe the exercise that follows.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Slot 01 holds the previous exercise and slot 02 the upcoming one that this pause leads
        // into.
        ejercicio0Name = Dia17.ejercicio01;
        ejercicioName = Dia17.ejercicio02;
        ejercicioDesc = Dia17.desc02;
        ejercicioGif = Dia17.gif02;
        ejercicioVideo = Dia17.video02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // The upcoming exercise's gif. onStart and onStop start and stop its animation with the
        // fragment lifecycle.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer2 = view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        // Marks the ejer2 slot with the tinted icon and sets that view's layout height to 100
        // pixels.
        ejer2.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ejer2.getLayoutParams().height=100;

        // Final copies captured by the info listener, which passes them to DetailActCls as the
        // extras titulo, desc, gif and video.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping the gif and setting isPaused cancels the countdown while the detail
                // screen is open. It stays stopped after returning until continuar is pressed,
                // because onStart restarts only the animation.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        final String timePause = Dia17.timePause;
        // Throws NumberFormatException if timePause is not an integer string. For example, "30"
        // gives a 30000 ms countdown below.
        duration = Integer.parseInt(timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn, so the filled part of the bar is drawn from the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied as an int, then widened to long.
        long mainTimeLeft = duration *1000;

        ImageView pausa = view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // This only sets the flag. The timer sees it on its next tick, about 100 ms later
                // at most, and cancels itself.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before loadFragment, so the running timer cancels at its next
                // tick instead of later finishing and loading M2 over M1.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ej = ejercicio0Name;
                    ttsManager.initQueue(ej);
                }
                loadFragment(new M1());
            }
        });

        ImageView right = view.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ej = ejercicioName;
                    ttsManager.initQueue(ej);
                }
                loadFragment(new M2());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pause);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer is needed because the old one cancelled itself. Both flags are
                // cleared first so the new timer does not cancel itself on its first tick.
                long timeLeft = timeRemaining;
                new CountDownTimer(timeLeft, 100) {

                    @Override
                    public void onTick(long timeLeft) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Worked example for a 30 s pause: a tick at 15400 ms shows 15 and
                            // sets progress to 15400 / 300 = 51. Integer division truncates both
                            // values.
                            long secs = timeLeft / 1000;
                            // remaining time as a percentage of the whole pause
                            int progressTime = (int) (timeLeft / (duration * 10));
                            textView.setText(String.valueOf(secs));
                            progressBar.setProgress(progressTime);
                            timeRemaining = timeLeft;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this one plays no whistle and speaks
                        // nothing before switching to M2.
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        new CountDownTimer(mainTimeLeft, 100) {

            @Override
            public void onTick(long timeLeft) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    long secs = timeLeft / 1000;
                    // remaining time as a percentage of the whole pause
                    int progressTime = (int) (timeLeft / (duration * 10));
                    textView.setText(String.valueOf(secs));
                    progressBar.setProgress(progressTime);
                    timeRemaining = timeLeft;
                }

            }
            @Override
            public void onFinish() {

                // The whistle and the spoken exercise name both default to on when their
                // preferences are unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ej = ejercicioName;
                    ttsManager.initQueue(ej);
                }

                // Empties the bar explicitly, because the last processed tick can leave it above
                // zero.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation. isPaused stays set, so the countdown resumes only through
        // continuar.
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
        // Flags a pause whenever the fragment leaves the foreground, so the timer cancels itself
        // at its next tick.
        isPaused = true;
    }

    /**
     * Replaces the contents of R.id.content_main with the given fragment. It dereferences
     * getActivity(), so the fragment must still be attached when it is called.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
