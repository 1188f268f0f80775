/*
 * Runs the timed screen for exercise 11 of the Ent09Act set, showing its title and GIF while a
 * countdown of Ent09Act.timeSerie seconds drives a seconds label and a progress bar. Every stop
 * path works by raising isPaused or isCanceled; the current timer then cancels itself on its next
 * tick, and timeRemaining keeps the point that continue resumes from with a fresh timer. When the
 * countdown completes, or right is pressed, the screen moves on to P12; pressing left returns to
 * P11, each optionally with a spoken cue.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.w;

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

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.Ent09Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.p.P12;

public class M11 extends Fragment {

    /**
     * Filled from Ent09Act slot 11. ejercicioNext is read from slot 12 so that the forward cue can
     * announce it.
     */
    String ejercicio,desc,gif,video,ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private GifImageView gifImageView;
    /**
     * Stays null until onCreateView creates it just before starting the first timer, which is
     * before any listener can be invoked.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Shared by this fragment's timers. Whichever timer is active checks both flags on every tick
     * and cancels itself once either is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated by each unpaused tick and read by the continue button as its new timer length. It
     * stays 0 before any tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        ejercicio = Ent09Act.ejercicio11;
        desc = Ent09Act.desc11;
        gif = Ent09Act.gif11;
        video = Ent09Act.video11;
        ejercicioNext = Ent09Act.ejercicio12;
        ((TextView)view.findViewById(R.id.titulo)).setText(ejercicio);


        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide places the gif value into the view. Its animation is toggled separately by
        // onStart, onStop and the buttons.
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies captured by the info listener, holding the field values as of this point.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;


        // Shows the ic_tool_8 drawable in this layout's ejer11 slot, with its height fixed at 100
        // px.
        ImageView ejer11 = view.findViewById(R.id.ejer11);
        ejer11.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = ejer11.getLayoutParams();
        // Altura fija en píxeles
        params.height = 100;


        LinearLayout linearLayoutInformation = (LinearLayout)view.findViewById(R.id.info);
        // Stops the GIF and pauses the countdown before launching DetailActCls with the title,
        // description, gif and video extras. On return, continue resumes the countdown.
        linearLayoutInformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent ventanaDetalles = new Intent(getContext(), DetailActCls.class);
                ventanaDetalles.putExtra("titulo",titu);
                ventanaDetalles.putExtra("desc",des);
                ventanaDetalles.putExtra("gif",g);
                ventanaDetalles.putExtra("video",v);
                startActivity(ventanaDetalles);
            }
        });


        sharedPref =
                PreferenceManager.getDefaultSharedPreferences(getContext());


        // Seconds per exercise. Integer.parseInt throws if timeSerie is not a plain integer, so no
        // timer starts.
        duration = Integer.parseInt(Ent09Act.timeSerie);

        ImageView imageView1 = view.findViewById(R.id.continuar);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes at the saved remaining time. For example, a 45 s run paused at 30000 ms
                // restarts a 30000 ms timer, and its bar then reads 30000 / 450 = 66.
                long startTime = timeRemaining;
                // Crear un nuevo CountDownTimer con el tiempo guardado
                new CountDownTimer(startTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Update the remaining time
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Speaks sn_weiter unless the "voz" preference has been stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String textoVoz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoVoz);
                }

            }
        });


        ImageView imageViewPause = view.findViewById(R.id.pausa);
        // Stops the GIF, optionally speaks sn_pause, and raises isPaused. The timer cancels at its
        // next tick and leaves timeRemaining intact for continue.
        imageViewPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textoPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoPause);
                }
                isPaused = true;

            }
        });

        ImageView imageView02 = view.findViewById(R.id.left);
        // Going back stops the timer through both flags, speaks the pausa string followed by this
        // exercise's own name, and then loads P11.
        imageView02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoSiguiente = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(textoSiguiente+ejercicio);
                }

                P11 video_Beside_Fragment = new P11();
                loadFragment(video_Beside_Fragment);

            }
        });

        ImageView imageView03 = view.findViewById(R.id.right);
        // Going forward stops the timer the same way, speaks the pausa string with the next
        // exercise's name appended, and loads P12, matching a completed countdown.
        imageView03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoSiguiente = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(textoSiguiente+ejercicioNext);
                }

                P12 video_Beside_Fragment = new P12();
                loadFragment(video_Beside_Fragment);
            }
        });




        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so that the bar empties in the opposite direction as progress falls.
        progressBar.setRotation(180);

        // These views and the TTS engine are assigned before the first timer starts, because its
        // onTick and onFinish use them.
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds in int arithmetic, then widens to long; 45 gives 45000.
        long millisInFuture = duration * 1000;

        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining time as a percentage of the full run. With duration 45: 45000 /
                    // 450 = 100 at start, 22500 / 450 = 50 halfway, and below 450 ms it shows 0.
                    // The label floors to whole seconds, so 44999 ms reads 44.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Update the remaining time
                }else { // Paused or canceled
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
        // Restarts only the animation. After onPause the countdown stays stopped until continue is
        // pressed.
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
        // Setting isPaused here stops the countdown when the fragment loses the foreground, so it
        // cannot finish and navigate while hidden.
        isPaused = true;
    }


    /**
     * Called when a timer reaches zero. It empties the bar, whistles unless "pito" is stored as
     * false, announces the next exercise unless "voz" is stored as false, and swaps in P12.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String textoSiguiente = getResources().getString(R.string.pausa);
            ttsManager.initQueue(textoSiguiente + ejercicioNext);
        }

        P12 video_Beside_Fragment = new P12();
        loadFragment(video_Beside_Fragment);
    }


    public void loadFragment(androidx.fragment.app.Fragment fragment) {
        // The fragment must be attached for getActivity() to supply the manager. Whatever is in
        // content_main is replaced, and commit schedules the transaction rather than executing it
        // at once.
        androidx.fragment.app.FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
