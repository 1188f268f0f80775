package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.EstMusc01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.p.P9;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.p.P10;

/**
 * One timed exercise screen. It shows the ninth exercise's title and GIF, counts down
 * EstMusc01.timeSerie seconds, then hands over to P10. The left arrow goes to P9 and the right
 * arrow goes to P10.
 */
public class M9 extends Fragment {

    private SharedPreferences sharedPref;



    //GIF
    private GifImageView gifImageView;
    /**
     * ejercicioNext is spoken when leaving for P10, so it must name the exercise that P10 shows.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    // voz configuracion
    private TTSManager ttsManager = null;

    /**
     * isPaused and isCanceled are only checked inside onTick, so a running timer stops on its next
     * tick after either is set, not at once.
     */
    private boolean isPaused = false;
    private ProgressBar progressBar;
    private TextView textView;
    private boolean isCanceled = false;


    /**
     * Milliseconds left when the last unpaused tick ran. The continue button restarts the
     * countdown from this value.
     */
    private long timeRemaining = 0;
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // Fields 09 and 10 of EstMusc01 are read here. They must match the P fragments this screen
        // moves to.
        ejercicio = EstMusc01.ejercicio09;
        desc = EstMusc01.desc09;
        gif = EstMusc01.gif09;
        video = EstMusc01.video09;
        ejercicioNext = EstMusc01.ejercicio10;

        // titulo
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);



        // Copied into final locals so the info click listener can use them.
        final String titu = ejercicio;
        final String des = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        //ICONO
        ImageView eIcon;


        eIcon = (ImageView) view.findViewById(R.id.ejer9);
        eIcon.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = eIcon.getLayoutParams();
        // The height is set in pixels, and the layout params object is changed in place.
        params.height = 100;


        ///// INFO
        LinearLayout btn_info = (LinearLayout) view.findViewById(R.id.info);

        btn_info.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Opening details pauses the countdown, but only the continue button resumes it.
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Throws NumberFormatException if timeSerie is not a decimal integer. The value is in
        // seconds.
        duration = Integer.parseInt(EstMusc01.timeSerie);

        //BOTON +
        ImageView btnContinuar;
        btnContinuar = (ImageView) view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new ImageView.OnClickListener() {
            public void onClick(View v) {
                // Resuming starts a fresh timer from timeRemaining. The old timer has already
                // cancelled itself on a paused tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percent of time left. For example, with duration 30, 15000
                            // ms / (30 * 10) = 50. If duration is 0, this divides by zero.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The "voz" preference is on by default, so speech plays unless the user turned it
                // off.
                if (sharedPref.getBoolean("voz", true)) {
                    //TTS
                    String textToSpeak = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(textToSpeak);
                }
            }
        });

        //BOTON PAUSA
        ImageView btnPausa;
        btnPausa = (ImageView) view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new ImageView.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    //TTS
                    String textToSpeak = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(textToSpeak);
                }
                // The flag is set after speech is queued. The timer stops on its next 100 ms tick.
                isPaused = true;
            }
        });


        // BOTON PREV & NEXT
        ImageView fleft, fright;

        fleft = (ImageView) view.findViewById(R.id.left);
        fleft.setOnClickListener(new ImageView.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // isCanceled makes the running timer cancel itself on its next tick, so it cannot
                // fire onCountdownFinish after this screen is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    //TTS
                    String textToSpeak = getResources().getString(R.string.pausa) + ejercicio;

                    ttsManager.initQueue(textToSpeak);
                }
                Fragment currentFragment = new P9();
                loadFragment(currentFragment);
            }
        });

        fright = (ImageView) view.findViewById(R.id.right);
        fright.setOnClickListener(new ImageView.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    //TTS
                    String textToSpeak = getResources().getString(R.string.pausa) + ejercicioNext;

                    ttsManager.initQueue(textToSpeak);
                }
                Fragment currentFragment = new P10();
                loadFragment(currentFragment);
            }
        });




        //***TIMER

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar shrinks from the opposite side as the percentage falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        //Creando el voz / ttsManager
        ttsManager = new TTSManager();
        // This is created after the listeners are set up. The listeners use ttsManager only when
        // clicked, so it is set by then.
        ttsManager.init(getContext());


        int getSwitchValue = duration;

        // The first run uses the full duration in ms. For example, 30 becomes 30000 ticking every
        // 100 ms.
        new CountDownTimer(getSwitchValue * 1000, 100) {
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

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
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
        // Leaving the screen pauses the countdown, and it stays paused until continue is pressed.
        isPaused = true;
    }


    /**
     * Runs when the countdown reaches zero. The whistle plays if "pito" is on, the next exercise
     * is announced if "voz" is on, and then P10 replaces this screen.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());

        }
        if (sharedPref.getBoolean("voz", true)) {
            //TTS
            String textToSpeak = getResources().getString(R.string.pausa) + ejercicioNext;

            ttsManager.initQueue(textToSpeak);
        }
        Fragment currentFragment = new P10();
        loadFragment(currentFragment);
    }


    /**
     * Replaces whatever is in content_main. getActivity() must be non-null, so the fragment must
     * still be attached.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();



        ft.replace(R.id.content_main,fragment);
        ft.commit();
    }
}
