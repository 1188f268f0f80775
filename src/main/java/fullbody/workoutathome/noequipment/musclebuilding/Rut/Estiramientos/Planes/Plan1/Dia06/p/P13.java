/*
 * Shows the countdown rest before exercise 13 of day 6. It takes the exercise data from Dia06's
 * static fields and the pause length in seconds from Dia06.timePause. When the countdown started
 * in onCreateView runs out, it optionally whistles and speaks the exercise name, then replaces
 * itself with M13. The pause, info and arrow buttons and onPause stop the timer only by setting
 * the shared isPaused and isCanceled flags, which the timer checks on each tick. Continue clears
 * the flags and starts a second timer from the timeRemaining saved at the last tick.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia06.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia06.w.M13;

public class P13 extends Fragment {
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is exercise 12, the one announced by the back arrow; the rest belong to
     * exercise 13.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Shared with the timers: a true value makes the running countdown cancel itself on its next
     * 100 ms tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last observed remaining milliseconds, used as the length of the timer started by continue.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia06.ejercicio12;
        ejercicioName = Dia06.ejercicio13;
        ejercicioDesc = Dia06.desc13;
        ejercicioGif = Dia06.gif13;
        ejercicioVideo = Dia06.video13;

        TextView myTxt = v.findViewById(R.id.titulo);
        myTxt.setText(ejercicioName);
        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        // Gives this exercise's indicator in the layout the icon, a red tint and a height of 100
        // pixels.
        ImageView ejercicio = v.findViewById(R.id.ejer13);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicio.getLayoutParams().height = 100;
        LinearLayout menu = v.findViewById(R.id.info);
        // Final copies that the click listener captures for the detail screen extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String vid = ejercicioVideo;
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Viewing details pauses both the gif and the rest; continue must be pressed to
                // resume.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", vid);
                startActivity(intent);
            }
        });
        TextView descPausa = v.findViewById(R.id.textPausa);
        descPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String mytime = Dia06.timePause;
        // Parses the pause length in seconds; non-numeric text throws NumberFormatException here.
        duration = Integer.parseInt(mytime);
        progressBar = v.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Total rest in milliseconds, counted down in 100 ms ticks.
        long dur = duration * 1000;
        new CountDownTimer(dur, 100) {
            int progress = 0;
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Maps the remaining milliseconds onto 0–100. For example, with a 20-second
                    // rest, 20000 / 200 = 100 at the start and 5000 / 200 = 25 with five seconds
                    // left.
                    progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Stored each tick so that continue can pick up from here after a pause.
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // The "pito" and "voz" preferences default to true, so both cues play unless they
                // have been switched off.
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz", true)) {
                    String texte = ejercicioName;
                    ttsManager.initQueue(texte);
                }
                progressBar.setProgress(0);
                // Rest is over, so the exercise fragment M13 takes this one's place.
                loadFragment(new M13());
            }
        }.start();
        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer itself notices this flag and cancels itself; nothing here restarts it.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texte = getResources().getString((R.string.sn_pause));
                    ttsManager.initQueue(texte);
                }
            }
        });
        ImageView flechaIzq = v.findViewById(R.id.left);
        flechaIzq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Ends this rest, speaks exercise 12's name and returns to M12.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }
                loadFragment(new M12());
            }
        });
        ImageView flechaDer = v.findViewById(R.id.right);
        flechaDer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Skips the remaining rest: exercise 13 is announced and M13 loads immediately,
                // with no whistle.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                loadFragment(new M13());
            }
        });

        ImageView cont = v.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String texte = getResources().getString((R.string.sn_weiter));
                    ttsManager.initQueue(texte);
                }
                gifImageView.startAnimation();

                // Cleared first so that the new timer's ticks are not cancelled by the flags left
                // over from the pause.
                isPaused = false;
                isCanceled = false;
                // Starts over from the saved remainder rather than the full duration. Progress
                // still divides by the full duration, so the bar continues from its paused level.
                new CountDownTimer(timeRemaining, 100) {
                    int progress = 0;
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // A resumed countdown ends by loading M13 directly, without the whistle or
                        // spoken name of the first timer.
                        loadFragment(new M13());
                    }
                }.start();
            }
        });
        return v;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the gif is restarted when the fragment becomes visible; the timer stays stopped
        // until continue is pressed.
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
        // Pausing the fragment also pauses the countdown on its next tick.
        isPaused = true;
    }
    /**
     * Puts the given fragment into content_main in place of this one. It relies on the fragment
     * still being attached to an activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction tran = getActivity().getSupportFragmentManager().beginTransaction();
        tran.replace(R.id.content_main, fragment);
        tran.commit();
    }
}
