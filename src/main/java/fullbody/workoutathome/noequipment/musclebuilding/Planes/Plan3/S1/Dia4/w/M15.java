/*
 * Runs the timed screen for exercise 15, the last exercise in this day's sequence. It reads the
 * exercise data and series time from Dia04ActTime, shows the title and GIF, and runs a countdown
 * that updates a seconds label and a percentage bar and stores the time left in timeRemaining.
 * Pausing, opening info, leaving the foreground or going back raises a flag that the timer checks
 * on each tick to stop itself, and continue restarts it from timeRemaining. The forward button is
 * hidden because no exercise follows. On finish the screen shows and may speak the end text, may
 * whistle, and hands over to MFinal; going back loads P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M15 extends Fragment {
    private TextView textView ;
    /**
     * No next-exercise name is kept, since finishing leads to MFinal instead of another exercise.
     */
    String ejercicio, desc, gif,video;
    /**
     * Seconds from Dia04ActTime.timeSerie; it must be positive because each tick divides by
     * duration * 10.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Checked by every running timer on each tick; setting it is how every stop path here halts
     * the countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private ProgressBar progressBar;
    /**
     * The last unpaused tick's remaining milliseconds, which the continue button resumes from.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
       View view= inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia04ActTime.ejercicio15;
        desc = Dia04ActTime.desc15;
        gif = Dia04ActTime.gif15;
        video = Dia04ActTime.video15;

        //Poner titulo
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        //Poner gif
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Captured by the info listener, so they stay as read when the view was built.
        final String title = ejercicio , description = desc, gifUrl = gif, videoUrl = video;

        // Poner imagen Equipamento
        ImageView ejer = (ImageView) view.findViewById(R.id.ejer15);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // The 100-pixel height is written to the layout params before the first layout, which
        // applies it.
        ejer.getLayoutParams().height = 100;



        //acces to Info

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener()  {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown halts while the detail screen is up and waits for continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        //Configuración de tiempo  ... sharedPref

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt rejects anything but an integer string with NumberFormatException; "20"
        // yields 20 seconds.
        duration = Integer.parseInt(Dia04ActTime.timeSerie);

        // Configurar Botones del timer


        //Los botones pausa-parar
        ImageView contView = (ImageView) view.findViewById(R.id.continuar);
        // Clears both flags so the new timer is not cancelled on its first tick.
        contView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long millisUntilFinished = timeRemaining;
                // Resumes from timeRemaining with 100 ms ticks and the same pause and cancel
                // checks.
                new CountDownTimer(millisUntilFinished, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Truncating division: 19990 ms left reads "19".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20 the divisor is 200, so 20000 ms gives 100, 10000 ms
                            // gives 50 and 199 ms gives 0.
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

                // Speech defaults to on when "voz" is unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String messageToSpeak1 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(messageToSpeak1);
                }
            }
        });





        ImageView pauseView = (ImageView) view.findViewById(R.id.pausa);
        pauseView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String messageToSpeak1 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(messageToSpeak1);
                }
                // The running timer cancels on its next tick and keeps the last timeRemaining.
                isPaused = true;
            }
        });


        //Los botones laterales

        ImageView ctnLeftView = view.findViewById(R.id.left);
        // The only side button here: it stops the timer, speaks this exercise's name after the
        // pausa prefix, and loads P15.
        ctnLeftView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String prefix = getResources().getString(R.string.pausa);
                    String phrase = ejercicio;
                    ttsManager.initQueue(prefix + phrase);
                }
                Fragment newFragment = new P15();
                loadFragment(newFragment);
            }
        });

        ImageView ctnRightView = view.findViewById(R.id.right);
        // GONE also frees the button's space in the layout; its listener is never set.
        ctnRightView.setVisibility(View.GONE);



      //Setear Timer

        // Found ProgressBar View from the XML layout
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Half-turn rotation, so the fill runs from the opposite end.
        progressBar.setRotation(180);
        // Find the timer TextView
        textView = (TextView) view.findViewById(R.id.timer);

        //Run TTS
        ttsManager = new TTSManager();
        // The listeners reach ttsManager only on click, after this has run.
        ttsManager.init(getContext());
        //Run timer
        long millisUntilFinished = 1000 * duration;
        // Starts immediately from duration × 1000 ms.
        new CountDownTimer(millisUntilFinished, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // A stopped timer updates nothing further, so timeRemaining stays put for a
                // resume.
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
        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown needs continue.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Stops the countdown when the fragment leaves the foreground.
        isPaused = true;
    }

    /**
     * Unlike the earlier screens, finishing also replaces the seconds with the end text and stops
     * the GIF before optionally whistling, speaking the end text, and loading MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String phrase = getResources().getString(R.string.end);
            ttsManager.initQueue(phrase);
        }
        // MFinal lives in this same package, so it needs no import.
        Fragment newFragment = new MFinal();
        loadFragment(newFragment);
    }
    /**
     * Puts the fragment into R.id.content_main of the host activity; the fragment must be attached
     * for getActivity() to be non-null.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() queues the swap rather than performing it immediately.
        fragmentTransaction.commit();
    }
}
