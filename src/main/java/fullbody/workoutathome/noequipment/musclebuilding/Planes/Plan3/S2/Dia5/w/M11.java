/*
 * Runs one timed step of a workout sequence. It shows exercise 11's name and GIF from
 * Dia05ActTime's static fields and counts down timeSerie seconds, with a rotated progress bar and
 * a seconds label, before moving on to the P12 fragment. Every countdown and button handler shares
 * isPaused, isCanceled and timeRemaining: each timer polls the flags on every tick and cancels
 * itself, and Continue replaces it with a new timer starting at timeRemaining. Speech depends on
 * the "voz" preference and the end whistle on "pito", both defaulting to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M11 extends Fragment {
    /**
     * Whole seconds from Dia05ActTime.timeSerie; it is used both for the first countdown length
     * and for scaling progress.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * True after Pause, the info panel, onPause or either arrow; only Continue clears it. A timer
     * notices it on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons right before switching fragments.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the latest live tick; it is still 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Reads exercise index 11 plus the name of exercise 12, so these statics must be set
        // before the fragment is created.
        ejercicio = Dia05ActTime.ejercicio11;
        desc = Dia05ActTime.desc11;
        gif = Dia05ActTime.gif11;
        video = Dia05ActTime.video11;
        ejercicioNext = Dia05ActTime.ejercicio12;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);


        // Glide fills the GifImageView from the gif source; animation is driven separately by
        // startAnimation and stopAnimation.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        // The info listener below captures these final copies.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejer11 = view.findViewById(R.id.ejer11);
        ejer11.setImageResource(R.drawable.ic_tool_8);

        // Obtener la altura deseada en píxeles
        int desiredHeightInPixels = 100;

        // Obtener LayoutParams de la ImageView
        ViewGroup.LayoutParams params = ejer11.getLayoutParams();
        // Establecer la altura
        params.height = desiredHeightInPixels;
        LinearLayout info = view.findViewById(R.id.info);
        // The info panel halts the GIF and the countdown before opening DetailActCls; the user
        // later resumes through Continue.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The extras are passed under the keys titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        // Obtener SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        String time = Dia05ActTime.timeSerie;
        // A timeSerie of "45" means 45 seconds; a non-numeric value throws NumberFormatException
        // during view creation.
        duration = Integer.parseInt(time);




        ImageView dgo = view.findViewById(R.id.continuar);
        // Continue clears both flags before creating a timer that counts down from timeRemaining;
        // without that, its first tick would cancel it straight away.
        dgo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // El usuario presionó "Continuar"
                isPaused = false;
                isCanceled = false;
                long millis = timeRemaining;
                CountDownTimer mCountDownTimer = new CountDownTimer(millis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Asegúrate de convertir millisUntilFinished a un valor entre 0 y 100
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Kept current so that a pause can later resume from this point.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                mCountDownTimer.start();

                // The resume cue is queued only after the new timer is running.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });


        ImageView imagenPausa = view.findViewById(R.id.pausa);
        // Only the animation and the flag change here; the countdown position stays in
        // timeRemaining.
        imagenPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ImageView imageViewLeft = view.findViewById(R.id.left);
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Flagging before loading P11 means this timer cancels itself on its next tick
                // instead of finishing and loading P12.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // R.string.pausa is joined directly to the exercise name when spoken.
                    String text = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P11());

            }
        });

        ImageView imageViewRight = view.findViewById(R.id.right);
        // Jumps to P12 the same way the timer's end does, announcing the next exercise but without
        // the whistle.
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P12());

            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar shrink from its other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Created before the first countdown, which needs textView, progressBar and ttsManager;
        // the click handlers fire only after this method returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Int product widened to long: 45 seconds becomes 45000 ms, with a tick every 100 ms.
        long millis = duration * 1000;
        CountDownTimer mCountDownTimer = new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Asegúrate de convertir millisUntilFinished a un valor entre 0 y 100
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // Counting begins when the view is created, ahead of onStart.
        mCountDownTimer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF plays between onStart and onStop and is also stopped in onPause.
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
        // Going to the background freezes the countdown until Continue is pressed.
        isPaused = true;
    }

    /**
     * Reached only when a timer runs out uncancelled. It zeroes the bar, plays the whistle if
     * "pito" is on, speaks the next exercise if "voz" is on, then loads P12.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);


        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(text);
        }
        loadFragment(new P12());

    }

    /**
     * Replaces whatever fragment sits in R.id.content_main of the host activity; the fragment must
     * still be attached so that getActivity() is not null.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
