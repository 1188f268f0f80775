/*
 * Counts down a rest period before the third exercise of the Dia11 stretching day. While it
 * counts, it shows that exercise's title and animated gif, and when the count ends it replaces
 * itself with M3 in the content_main container. The first timer and any timer started by the
 * continue button share the isPaused, isCanceled and timeRemaining fields. A button or lifecycle
 * callback only sets a flag; the running timer sees it on its next tick and cancels itself, and
 * continue restarts from the saved timeRemaining. The previous and next buttons jump to M2 or M3,
 * with spoken cues and the whistle gated by the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.w.M3;

/**
 * Pause screen shown before the third exercise of Dia11. It counts down Dia11.timePause seconds
 * and then replaces itself with M3. Pause, resume, next and previous work as on
 * the other pause screens.
 */
public class ExercisePauseThree extends Fragment {
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * Timers poll these flags on each tick instead of being stopped directly. isPaused alone marks
     * a stop that continue can resume, while previous and next also set isCanceled.
     */
    private boolean isPaused = false,isCanceled = false;
    /**
     * Milliseconds left at the last active tick. The continue button starts its new timer from
     * this value, so it stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;

    private SharedPreferences sharedPref;

    String ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo,ejercicio0Name;

    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //DATA
        ejercicio0Name = Dia11.ejercicio02;
        // ejercicio0Name holds the previous exercise's name, which is spoken when going back. The
        // other four values describe exercise 03, the one this pause leads into.
        ejercicioName = Dia11.ejercicio03;
        ejercicioDesc =  Dia11.desc03;
        ejercicioGif = Dia11.gif03;
        ejercicioVideo = Dia11.video03;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the third slot of the exercise row by tinting its icon dark red and setting its
        // layout height to 100 pixels.
        final ImageView imagenAnim3 = rootView.findViewById(R.id.ejer3);
        imagenAnim3.setImageResource(R.drawable.ic_ejercicios);
        imagenAnim3.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params3 = imagenAnim3.getLayoutParams();
        params3.height = 100;

        // Final copies read by the info listener, which passes them to DetailActCls as the
        // "titulo", "desc", "gif" and "video" extras.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        //IR A INFORMACION
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening the details screen stops the countdown the same way the pause button
                // does, so the user must press continue after returning.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent det = new Intent(getContext(), DetailActCls.class);
                det.putExtra("titulo", title);
                det.putExtra("desc", desc);
                det.putExtra("gif", gif);
                det.putExtra("video", video);
                startActivity(det);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // progresbar
        duration = Integer.parseInt(Dia11.timePause);

        // Rotated half a turn, so the falling value the timers feed it shrinks the fill toward the
        // opposite end.
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        //TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration is in seconds, parsed from the Dia11.timePause string; for example, "10" gives
        // 10000 ms.
        final long durationMillis = duration * 1000;

        //TIEMPO PAUSA
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech stays on when the "voz" preference has never been saved, because the
                // default is true.
                if(sharedPref.getBoolean("voz",true)) {
                String sound = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(sound);
            }
            }
        });

        //PREVIOUS
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags make the running timer cancel itself on its next tick before the
                // screen moves back to M2.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    String sound = ejercicio0Name;
                    ttsManager.initQueue(sound);
                }
                loadFragment(new M2());
            }
        });
        //NEXT
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping lands on M3, the same screen the countdown reaches by itself, but
                // without the whistle.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    String sound = ejercicioName;
                    ttsManager.initQueue(sound);
                }
                loadFragment(new M3());
            }
        });

        //CONTINUAR
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz",true)) {
                    String sound = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sound);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved timeRemaining rather than the full duration. This timer's
                // onFinish only loads M3, with no whistle and no spoken name.
                new CountDownTimer(timeRemaining,100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            textView.setText("" + millisUntilFinished / 1000);
                            // Dividing by duration*10 turns the remaining milliseconds into a
                            // percentage of the whole pause: with duration 10, 7500 ms left gives
                            // 7500/100 = 75. The divisor is the full duration, so the bar keeps
                            // the same scale after a resume.
                            int result = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(result);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        // Starts counting as soon as the view is built, passing 100 ms as the tick interval.
        new CountDownTimer(durationMillis,100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);
                    int result = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(result);
                    timeRemaining = millisUntilFinished;
                }
                else{
                    cancel();
                }
            }
            public void onFinish() {
                // The whistle follows the "pito" preference, which defaults to on.
                if(sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true)) {
                    String sound = ejercicioName;
                    ttsManager.initQueue(sound);
                }
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();

        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();

        // Only the gif restarts here. A stopped countdown stays stopped until continue is pressed.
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

        // Setting isPaused here stops the countdown at its next tick whenever the fragment leaves
        // the foreground.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps whatever is in R.id.content_main for the given fragment. It must run while the
     * fragment is attached, because getActivity() returns null after detachment.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ftChangeFragment = getActivity().getSupportFragmentManager().beginTransaction();
        ftChangeFragment.replace(R.id.content_main, fragment);
        ftChangeFragment.commit();
    }

}
