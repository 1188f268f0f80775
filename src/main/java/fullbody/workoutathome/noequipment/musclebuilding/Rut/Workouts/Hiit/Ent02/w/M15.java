/*
 * Runs exercise 15, the screen that closes this HIIT session. It shows exercise 15's title, GIF,
 * description and video from static fields on Hiit02Act and counts down Hiit02Act.timeSerie
 * seconds on a progress bar and a text timer. Buttons and lifecycle callbacks share isPaused,
 * isCanceled and timeRemaining with the countdown, which cancels itself on a tick while either
 * flag is set; continuing starts a new timer from timeRemaining. There is no forward skip: the
 * left button returns to Hiit02Pause15Fragment, and an elapsed countdown shows and speaks the end
 * message before replacing this fragment with MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent02.Hiit02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent02.pause.Hiit02Pause15Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent02.exercise.MFinal;

public class M15 extends Fragment {

    /**
     * Set length in seconds; it also scales the progress computation in onTick.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Raised by the pause and info buttons, by going back and by onPause; any running timer
     * cancels itself on its next tick while it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only when leaving through the left button; continue clears it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last unpaused tick, used as the start of a resumed timer; it
     * is 0 until the first tick.
     */
    private long timeRemaining = 0;

    String ejercicio, desc, video, gif;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);

        // Read once at view creation; later reassignment of Hiit02Act's fields is not seen here.
        ejercicio = Hiit02Act.ejercicio15;
        desc = Hiit02Act.desc15;
        gif = Hiit02Act.gif15;
        video = Hiit02Act.video15;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Snapshot handed to the detail screen by the info listener.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        // Puts ic_tool_8 on exercise 15's own indicator (R.id.ejer15) at a fixed 100 px height,
        // written to the params before the first layout.
        ImageView ejer1 = (ImageView) view.findViewById(R.id.ejer15);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ejer1.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Pauses the countdown and GIF before opening the detail activity; afterwards the user
        // resumes with continue.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException for a non-integer timeSerie; a value of 0 would make the
        // progress divisor zero.
        duration = Integer.parseInt(Hiit02Act.timeSerie);

        // Reanudar temporizador al hacer clic en el botón de continuar
        ImageView btnStart = view.findViewById(R.id.continuar);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A resumed countdown is always a new timer seeded with timeRemaining. For
                // example, 8,300 ms left at pause gives an 8,300 ms countdown.
                long startTime = timeRemaining;
                new CountDownTimer(startTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Integer percent of the set remaining: 8,300 ms left of a 20 s set
                            // gives 8,300 / 200 = 41.
                            int progressInt = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressInt);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String sonido = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sonido);
                }

            }
        });


        ImageView btnPause = (ImageView) view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation(); // Pausar la animación GIF

                if (sharedPref.getBoolean("voz", true)) {
                    String sonido = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sonido);
                }

                // The timer notices this at its next tick, cancels itself and keeps timeRemaining
                // at the last shown value.
                isPaused = true;
            }
        });

        ImageView btnleft = (ImageView) view.findViewById(R.id.left);
        btnleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags go up before navigating, so the current timer cancels itself instead
                // of finishing on a replaced fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sonido = getResources().getString(R.string.pausa);
                    // Speaks the current exercise's own name after the "pausa" string, joined with
                    // no separator.
                    String sonidoEjercicio = ejercicio;
                    ttsManager.initQueue(sonido + sonidoEjercicio);
                }

                Fragment fragment = new Hiit02Pause15Fragment(); // Crear nuevo fragmento
                loadFragment(fragment); // Cargar nuevo fragmento
            }
        });

        ImageView btnRight = (ImageView) view.findViewById(R.id.right);
        // No forward skip exists on this screen: GONE hides the right button and also frees its
        // layout space.
        btnRight.setVisibility(View.GONE);



        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Must exist before the countdown starts, because onCountdownFinish and the button
        // handlers call initQueue on it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Whole seconds times 1000 give the start in ms; 20 s becomes 20,000 ms. This timer starts
        // as soon as the view is created.
        long startTime = duration * 1000;
        new CountDownTimer(startTime, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressInt = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressInt);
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

    /**
     * Restarts only the animation; a countdown paused by onPause waits for continue.
     */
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

    /**
     * Leaving the foreground pauses the countdown through the same flag the pause button uses.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Ends the session: empties the bar, shows the end text, stops the GIF, whistles unless "pito"
     * is false, speaks the end text unless "voz" is false, then loads MFinal.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        textView.setText(R.string.end);


        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito",true)){
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz",true)){
            String sonido = getResources().getString(R.string.end);
            ttsManager.initQueue(sonido);
        }
        Fragment fragment = new MFinal(); // Crear nuevo fragmento
        loadFragment(fragment); // Cargar nuevo fragmento
    }


    // Metodo para cargar el fragment
    public void loadFragment(Fragment fragment){
        // Requires an attached fragment because getActivity() is used directly. replace() swaps
        // content_main without a back stack entry, and commit() applies it asynchronously.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
