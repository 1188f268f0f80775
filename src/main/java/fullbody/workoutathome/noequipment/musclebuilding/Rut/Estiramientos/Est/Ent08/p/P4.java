/*
 * Runs the timed "get ready" pause shown before the fourth exercise of the WEnt08 routine, taking
 * that exercise's name, description, GIF and video from static WEnt08 fields. onCreateView wires
 * every control and at once starts a countdown of WEnt08.timePause seconds. Each tick writes the
 * seconds left, the progress bar and the shared timeRemaining field. The pause button, the info
 * panel and onPause only raise isPaused, which makes the running timer's next tick cancel it;
 * continuar clears the flags and starts a new timer from timeRemaining. A finished countdown or
 * the right button replaces this fragment with M4 through loadFragment, and the left button
 * replaces it with M3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.WEnt08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.w.M4;

public class P4 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;

    // TTS text to speech
    private TTSManager ttsManager = null;
    /**
     * Every countdown tick reads isPaused and isCanceled, and either one being true makes that
     * tick cancel its timer, so setting a flag is the only way this class stops counting.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the views; continuar restarts from this
     * value, so pausing with 12400 ms left resumes at 12400 rather than at the full pause length.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name holds ejercicio03's name and is spoken only by the left button; the other
     * four fields describe exercise 04 and feed the title, the GIF and the detail screen.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstate) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // previous and current exercise data
        ejercicio0Name = WEnt08.ejercicio03;
        ejercicioName = WEnt08.ejercicio04;
        ejercicioDesc = WEnt08.desc04;
        ejercicioGif = WEnt08.gif04;
        ejercicioVideo = WEnt08.video04;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide fills gifImageView from ejercicioGif; the animation is then started and stopped
        // through gifImageView in onStart, onStop, onPause and the click handlers.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer4 = (ImageView) view.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_ejercicios);
        // Tints the fourth routine indicator dark red so it marks the exercise coming up; the
        // height of 100 is in pixels, because layout params take raw pixel values.
        ejer4.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer4.getLayoutParams().height = 100;

        // detail
        final String titu = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen also halts the countdown; the count does not restart
                // by itself on return, only through continuar.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        /* Textview - Pausa */
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // pause duration in seconds
        duration = Integer.parseInt(WEnt08.timePause);

        // progress bar & animation
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the falling progress drains from the opposite end of the bar.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // init runs before any listener or timer can call initQueue, which is why it is set up
        // ahead of them.
        ttsManager.init(getContext());

        // duration*1000 is computed as an int and then widened, so a 30 second pause becomes 30000
        // ms.
        long milisegundos = duration*1000;

        /* pause */
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag changes here; the running timer sees it on its next tick and
                // cancels, leaving timeRemaining at its last value for continuar.
                isPaused = true;

                Boolean txt2speech = sharedPref.getBoolean("voz", true);
                if (txt2speech) {
                    String description = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(description);
                }

            }
        });

        /* timer - Left __ anterior */
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags go up before the fragment is replaced, so a timer still running for
                // this fragment stops writing to its views.
                isCanceled = true;

                Boolean txt2speech = sharedPref.getBoolean("voz", true);
                if (txt2speech) {
                    // Announces ejercicio03's name as the user steps back to M3.
                    String description = ejercicio0Name;
                    ttsManager.initQueue(description);
                }

                // con ésto no coge el flujo de back_stack sino que sobreescribe todo.
                M3 fragment = new M3();
                loadFragment(fragment);

            }
        });

        /* timer - Right __ siguiente */
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Boolean txt2speech = sharedPref.getBoolean("voz", true);
                if (txt2speech) {
                    // Announces exercise 04's name, the same text spoken when the countdown ends
                    // on its own.
                    String description = ejercicioName;
                    ttsManager.initQueue(description);
                }

                // con ésto no coge el flujo de back_stack sino que sobreescribe todo.
                M4 fragment = new M4();
                loadFragment(fragment);

            }
        });

        /* Contibuar play */
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Boolean txt2speech = sharedPref.getBoolean("voz", true);
                if (txt2speech) {
                    String description = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(description);
                }

                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, otherwise its first tick
                // would cancel it at once.
                isPaused = false;
                isCanceled = false;

                /*CountDownTimer w/timeRemaining - continue from the place it has been paused */
                long tiempo = timeRemaining;
                new CountDownTimer(tiempo, 100) {

                    public void onTick(long timeRemaining) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(timeRemaining / 1000));
                            // With duration 30 the divisor is 300, so 30000 ms gives 100, 15000 ms
                            // gives 50 and 0 ms gives 0; the bar thus falls from 100 to 0 across
                            // the pause.
                            int t = (int) (timeRemaining / (duration * 10));
                            progressBar.setProgress(t);

                            // update timeRemaining
                            P4.this.timeRemaining = timeRemaining;
                        }
                    }

                    // The resumed timer only swaps in M4; unlike the first timer it plays no
                    // whistle and speaks no name.
                    public void onFinish() {
                        // fragment transition
                        loadFragment(new M4());
                    }

                }.start();

            }
        });

        /* first countdown run */
        new CountDownTimer(milisegundos, 100) {

            public void onTick(long timeRemaining) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(timeRemaining / 1000));
                    int t = (int) (timeRemaining / (duration * 10));
                    progressBar.setProgress(t);

                    // update timeRemaining
                    P4.this.timeRemaining = timeRemaining;
                }
            }

            public void onFinish() {
                // Both "pito" and "voz" default to true, so without saved preferences the pause
                // ends with a whistle and the spoken exercise name.
                boolean playWhistle = sharedPref.getBoolean("pito", true);
                if (playWhistle) {
                    SoundPool.playWhistle(getContext());
                }

                Boolean txt2speech = sharedPref.getBoolean("voz", true);
                if (txt2speech) {
                    String description = ejercicioName;
                    ttsManager.initQueue(description);
                }

                /* clear progress */
                progressBar.setProgress(0);

                //fragment
                loadFragment(new M4());
            }

        }.start();


        return view;
    }


    // animations start
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again, such as after returning
        // from DetailActCls; the countdown stays stopped until continuar.
        gifImageView.startAnimation();
    }

    // animations stop
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    // animations pause
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Raising isPaused here stops the countdown on its next tick when the screen is left; in
        // this class only continuar clears it again.
        isPaused = true;
    }

    /**
     * Uses the host activity's support fragment manager, so the fragment must still be attached
     * when this runs; content_main is replaced rather than added to.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
