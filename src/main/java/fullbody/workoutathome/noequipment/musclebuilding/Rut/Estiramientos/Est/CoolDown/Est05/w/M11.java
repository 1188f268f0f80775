/*
 * Runs one timed exercise screen of a cool-down sequence. It shows entry 11 of CoolEnt05 (title,
 * animated GIF, link to a detail screen) and counts down CoolEnt05.timeSerie seconds, refreshing a
 * number and a progress bar every 100 ms. The pause button, the info screen and onPause set
 * isPaused, which the live timer reads on each tick before cancelling itself. timeRemaining
 * records the last shown time so the continue button can build a new timer from it. Finishing the
 * round or pressing the right arrow speaks the next exercise and swaps in P12; the left arrow
 * swaps in P11.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est05.CoolEnt05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est05.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est05.p.P12;

public class M11 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * Any running countdown reads this on each tick. Once a timer has seen it true it is gone, so
     * resuming needs the continue button rather than just clearing the flag.
     */
    private boolean isPaused = false;
    /**
     * Assigned late in onCreateView, after the listeners that use it are attached. Those listeners
     * only run on user input after the view is returned, so it is set by then.
     */
    private TTSManager ttsManager = null;
   private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    /**
     * Raised only by the arrows, so the countdown of a screen being left cancels itself rather
     * than finishing and loading a second fragment.
     */
    private boolean isCanceled = false;

    /**
     * Zero until the first unpaused tick; after that it holds the milliseconds last shown.
     */
    private long timeRemaining = 0;

    String ejercicio;
    String desc; String gif; String video; String ejercicioNext;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Entry 11 fills this screen and entry 12 supplies the name spoken when moving on to P12.
        ejercicio= CoolEnt05.ejercicio11;
        desc= CoolEnt05.desc11;
        gif= CoolEnt05.gif11;
        video= CoolEnt05.video11;
        ejercicioNext = CoolEnt05.ejercicio12;

        TextView title =  view.findViewById(R.id.titulo);
        title.setText(ejercicio);


        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

         // These copies exist so the anonymous info listener can capture effectively final values.
         String titulo = ejercicio;
        String descripcion = desc;
        String gifUrl = gif;
        String videoUrl = video;

        ImageView ejer = view.findViewById(R.id.ejer11);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();

        // LayoutParams sizes are in pixels. The height is changed before the view is first laid
        // out, so it takes effect at that layout.
        layoutParams.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The detail screen pauses the round. The countdown cancels itself on its next
                // tick, and the user resumes with continue.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent .putExtra("titulo", titulo );
                intent .putExtra("desc",  descripcion);
                intent .putExtra("gif",   gifUrl);
                intent .putExtra("video", videoUrl);
                startActivity(intent );

            }

        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Parsed once per screen; a value such as 20 makes the first timer 20000 ms and the
        // progress divisor 200.
        duration = Integer.parseInt(CoolEnt05.timeSerie);



        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Captured before the new timer starts overwriting the field. A pause at 8300 ms
                // resumes counting from 8300.
                final long remainingTime = timeRemaining;

                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        }
                        else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the round left: a 20 s round with 5000 ms left gives
                            // 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();


                // The spoken cue depends on the "voz" preference, on by default; the timer runs
                // either way.
                if (  sharedPref.getBoolean("voz", true)  )
                {

                    String guia = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(guia);
                }


            }
        });


        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                if (  sharedPref.getBoolean("voz", true)  )
                {

                    String guia = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(guia);
                }

                // Time halts only when the running countdown next ticks and finds this flag.
                isPaused = true;

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if ( sharedPref.getBoolean("voz", true))
                {
                    String guia = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(guia);
                }

                // Back navigation loads P11; forward navigation, by arrow or by finishing, loads
                // P12.
                Fragment fragment = new P11();
                loadFragment(fragment);

            }
        });



        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if ( sharedPref.getBoolean("voz", true))
                {
                    String guia = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(guia);
                }

                Fragment fragment = new P12();
                loadFragment(fragment);

            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The half-turn rotation draws the bar mirrored, so it empties from the other side.
        progressBar.setRotation(180f);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Crear la cuenta atrás con la duración en milisegundos y un intervalo de actualización cada 100ms
        long millisInFuture = duration * 1000; // Convertir a milisegundos
        // Counting begins as soon as the view is created; a paused or cancelled tick stops this
        // timer without updating timeRemaining.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                }
                else {
                    // Truncates to whole seconds, so 19999 ms reads 19.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {

                onCountdownFinish();

            }
        }.start();

        return view;
    }


    @Override
    public void onStart()
    {
        super.onStart();

        gifImageView.startAnimation();
    }

    @Override
    public void onStop()
    {
        super.onStop();

        gifImageView.stopAnimation();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        gifImageView.stopAnimation();
        // Backgrounding pauses like the pause button, silently; the animation restarts in onStart
        // but time does not.
        isPaused = true;
    }


    private void onCountdownFinish() {

        // The last tick can leave a small value, for example 100 / 200 = 0 but 100 / 50 = 2 for a
        // 5 s round, so it is zeroed here.
        progressBar.setProgress(0);

        // The whistle ("pito") and the spoken cue ("voz") are separate preferences, each
        // defaulting to true.
        if ( sharedPref.getBoolean("pito", true))
        {
            SoundPool.playWhistle( getContext());
        }

        if ( sharedPref.getBoolean("voz", true))
        {
            String guia = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(guia);
        }


        Fragment fragment = new P12();
        loadFragment(fragment);

    }


    /**
     * Swaps R.id.content_main to the given fragment without a back-stack entry, so this screen is
     * not revisited with Back. The commit is scheduled rather than applied immediately.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm     = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        ft.replace(R.id.content_main, fragment);
        ft.commit(); // save the changes
    }



}
