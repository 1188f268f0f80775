/*
 * Runs step 14 of the cool-down sequence. It shows CoolEnt08's exercise 14 and counts down
 * CoolEnt08.timeSerie seconds. The initial timer and any timer started by continue share the same
 * tick logic and the fields timeRemaining, isPaused and isCanceled. Every stop path sets flags
 * that the live timer checks on its next tick. Finishing or skipping forward loads P15 into
 * R.id.content_main, and going back reloads P14, with optional whistle and speech from the "pito"
 * and "voz" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.CoolEnt08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.p.P15;

public class M14 extends Fragment {

    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    /**
     * True only after back or skip, which leave this fragment; continue resets it to false.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each unpaused tick, so after a pause it holds the remaining milliseconds to
     * resume from.
     */
    private long timeRemaining = 0;
    String ejercicio;
    String desc;
    String gif;
    String video;
    /**
     * Exercise 15's name, appended to the pause text when skipping forward or when the countdown
     * ends.
     */
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = CoolEnt08.ejercicio14;
        desc = CoolEnt08.desc14;
        gif = CoolEnt08.gif14;
        video = CoolEnt08.video14;


        ejercicioNext = CoolEnt08.ejercicio15;

        TextView title = (TextView) root.findViewById(R.id.titulo);
        title.setText(ejercicio);

        // Configurar la GifImageView con Glide
        gifImageView = root.findViewById(R.id.gifImageView);
        // Loads the GIF reference from CoolEnt08.gif14; onStart and onPause then start and stop
        // its animation.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        // Effectively final copies that the anonymous info listener captures for the detail intent
        // extras.
        String titu, des, g, v;
        titu = ejercicio;
        des = desc;
        g = gif;
        v = video;


        // Highlights the indicator for this step with icon ic_tool_8 at 100 pixels high.
        ImageView iv14 = (ImageView) root.findViewById(R.id.ejer14);
        iv14.setImageResource(R.drawable.ic_tool_8);
        iv14.getLayoutParams().height = 100;

        LinearLayout linearLayout = (LinearLayout) root.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses both the GIF and the timer before launching DetailActCls with the four
                // extras "titulo", "desc", "gif" and "video".
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Obtener la referencia a SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timeSerie;
        timeSerie = CoolEnt08.timeSerie;
        // For timeSerie "45", duration is 45 and the first timer covers 45000 ms; a non-numeric
        // value throws NumberFormatException.
        duration = Integer.parseInt(timeSerie);

        ImageView continuar = (ImageView) root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // After a pause, timeRemaining holds the last tick's value. For example, 12300 ms
                // left resumes a 12300 ms timer showing 12 seconds.
                long totalTime = timeRemaining;
                // Al asignar el valor de timeRemaining a la variable totalTime, se permite que el temporizador se reanude desde donde se pausó.
                new CountDownTimer(totalTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Integer division of the remaining milliseconds by duration*10: with
                            // duration 45 and 9000 ms left, 9000 / 450 = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The resume cue plays only when "voz" is true, and true is assumed when the key
                // was never saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String resumeText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(resumeText);
                }
            }
        });

        // Agregar un OnClickListener a la ImageView pausa
        ImageView pausa = (ImageView) root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation(); // Detener la animación del GIF
                if (sharedPref.getBoolean("voz", true)) {
                    String resumeText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(resumeText);
                }
                // The timer is not stopped here directly; it cancels on the next tick after seeing
                // this flag.
                isPaused = true;
            }
        });


        // Agregar un OnClickListener a la ImageView left
        ImageView left = (ImageView) root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags go up first so the old timer cannot reach onCountdownFinish and trigger a
                // second replacement.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String text2 = ejercicio;
                    ttsManager.initQueue(text + text2);
                }
                // Going back reloads P14 in the main container, announcing the current exercise
                // name.
                loadFragment(new P14());
            }
        });

        // Agregar un OnClickListener a la ImageView right
        ImageView right = (ImageView) root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String text2 = ejercicioNext;
                    ttsManager.initQueue(text + text2);
                }
                // Skipping forward goes to P15, the same destination as a finished countdown, but
                // without the whistle.
                loadFragment(new P15());
            }
        });

        progressBar = root.findViewById(R.id.progressBar);
        // Rotating 180 degrees mirrors the bar, so it drains toward the opposite end.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Starts as the view is created; progressBar, textView and ttsManager are assigned just
        // above because onTick and onCountdownFinish use them.
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible; the countdown stays as the
        // flags left it.
        gifImageView.startAnimation(); // Iniciar la animación del GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detener la animación del GIF
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detener la animación del GIF
        // Leaving the screen pauses the countdown silently; continue must be pressed to resume.
        isPaused = true;
    }

    /**
     * Called from onFinish of either timer. It zeroes the bar, whistles if "pito" is on, announces
     * exercise 15 if "voz" is on, then loads P15.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String text2 = ejercicioNext;
            ttsManager.initQueue(text + text2);
        }
        loadFragment(new P15());
    }

    /**
     * Swaps R.id.content_main to the given fragment. The commit is applied later by the fragment
     * manager, and getActivity needs the fragment to still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
