/*
 * Runs exercise 15, the last timed exercise of this sequence, as a fragment. It reads the
 * exercise's data from static fields of M2_3Activity and counts the series seconds from
 * M2_3Activity.timeSerie down in 100 ms ticks, with pause and resume handled through the shared
 * isPaused and isCanceled flags and timeRemaining. There is no next exercise, so the forward arrow
 * is hidden. When the count ends, it shows and speaks the end text, stops the GIF and opens
 * MFinal. The back arrow opens P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent03.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent03.M2_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent03.p.P15;

public class M15 extends Fragment{

    /**
     * Unlike the earlier exercises, this one has no next exercise, so no next name is kept.
     */
    String ejercicio,desc, gif, video;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds from timeSerie. It gives both the first timer's length and the progress scale.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref; //VOZ

    private GifImageView gifImageView;

    /**
     * Every timer of this fragment reads these flags on each tick and cancels itself if either is
     * true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time written by a live tick. The continue button's timer starts from it.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Copied from static fields once per view creation.
        ejercicio = M2_3Activity.ejercicio15;
        desc = M2_3Activity.desc15;
        gif = M2_3Activity.gif15;
        video = M2_3Activity.video15;


        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String vi=video;

        ImageView ejer=(ImageView) v.findViewById(R.id.ejer15);
        ejer.setImageResource(R.drawable.ic_tool_8); //ic_tool_8 - Sin Equipamento


        // The height is set to 100 pixels on the params object before the first layout, so no
        // extra layout call is needed.
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        params.height= 100;

        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count and GIF are paused while the details screen is shown. Afterwards,
                // onStart restarts only the GIF.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", vi);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext()); //Voz
        // Integer.parseInt throws NumberFormatException if timeSerie is not a decimal integer.
        duration = Integer.parseInt(M2_3Activity.timeSerie);


        ImageView imgSeeker =  (ImageView) v.findViewById(R.id.continuar);
        imgSeeker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reanudar la cuenta desde el tiempo restante
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // For example, a count paused at 5,300 ms resumes with 5,300 ms to go.
                long millisecondsToResume = timeRemaining;


                new CountDownTimer(millisecondsToResume, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage left. For a 20-second series the divisor is 200, so
                            // 20,000 ms gives 100 and 10,000 ms gives 50.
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
                if (sharedPref.getBoolean("voz", true)){
                    String texText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texText);
                }
            }
        });

        ImageView pause =  (ImageView) v.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)){
                    String texText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texText);
                }
                // The running timer cancels at its next tick, and timeRemaining keeps the resume
                // point.
                isPaused = true;
            }
        });

        ImageView back =  (ImageView) v.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags stop the running count before P15 replaces this fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String texText = getResources().getString(R.string.pausa)+ejercicio;
                    ttsManager.initQueue(texText);
                }
                // Back opens P15 and announces this exercise.
                loadFragment(new P15());

            }
        });

        ImageView next =  (ImageView) v.findViewById(R.id.right);
        // Hiding the forward arrow means the only ways out of the count are finishing it or going
        // back.
        next.setVisibility(View.GONE); //Quita el botton right

        progressBar = v.findViewById(R.id.progressBar);
        // After the 180-degree rotation, the bar drains from the opposite side as the percentage
        // falls.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        // These views and the TTS manager are set before the first timer starts, because its ticks
        // and finish use them.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // The series seconds are converted to milliseconds. For example, 20 seconds becomes
        // 20,000.
        long milisseconds = duration*1000;

        // The first count runs for the full series, sharing its flags and tick logic with the
        // resumed timers.
        new CountDownTimer(milisseconds, 100) {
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




        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Iniciando el GIF cuando la actividad es visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Deteniendo el GIF cuando la actividad no está visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausar la reproducción del GIF cuando la actividad se pausa

        gifImageView.stopAnimation();
        // Leaving the foreground pauses the count, which resumes only through the continue button.
        isPaused = true;
    }


    /**
     * Runs when the final count ends. It shows the end text in place of the seconds and stops the
     * GIF. It whistles unless "pito" is stored as false and speaks the end text unless "voz" is
     * stored as false, both defaulting to true. It then opens MFinal.
     */
    private void onCountdownFinish(){
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();


        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext()); //Sonido al Terminar
        }

        if (sharedPref.getBoolean("voz", true)){
            String texText = getResources().getString(R.string.end);
            ttsManager.initQueue(texText);
        }

        loadFragment(new MFinal());
    }

    /**
     * Puts the given fragment into R.id.content_main of the host activity. This relies on
     * getActivity() being non-null, so the fragment must be attached.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

}
