/*
 * Runs one timed exercise screen using entry 13 of the static Dia04 data, with entry 14's name
 * kept for announcements. It plays the exercise's gif, counts down Dia04.timeSerie seconds on a
 * text view and a progress bar, and speaks optional cues. onCreateView wires the buttons and
 * starts a countdown whose ticks update timeRemaining. Pausing, opening the detail screen, leaving
 * the screen or moving left or right only set isPaused or isCanceled, and the running countdown
 * cancels itself on its next tick. Continuar starts a fresh countdown from timeRemaining, and
 * finishing hands over to P14 through onCountdownFinish.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.p.P14;

public class M13 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;
    /**
     * Exercise length in seconds, parsed from Dia04.timeSerie. The countdowns reach it as
     * M13.this.duration because each declares a local long named duration that hides this field.
     */
    private int duration;

    private boolean isPaused = false; // Variable de control de pausa
    private boolean isCanceled = false; // Variable de control de cancelación
    /**
     * Milliseconds left as of the last tick that ran while neither flag was set. Continuar
     * restarts from this value, so it stays 0 until such a tick has run.
     */
    private long timeRemaining = 0; // Tiempo restante en milisegundos

   //   DETAIL_ACTIVITY
    String gif;
    String video;
    String ejercicio;
    String ejercicioNext;
    String desc;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);



        // Entry 13 supplies everything shown here. Only the name of entry 14 is kept, for the
        // spoken cue on right and on finish.
        ejercicio = Dia04.ejercicio13;
        desc  = Dia04.desc13;
        gif = Dia04.gif13;
        video =Dia04.video13;
        ejercicioNext =Dia04.ejercicio14;

        TextView ej_ = view.findViewById(R.id.titulo);
        ej_.setText(ejercicio);


        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // These final copies are what the anonymous info listener captures and sends to
        // DetailActCls.
        final String titu = ejercicio;
        final String des  = desc;
        final String g    = gif ;
        final String v    = video ;

        ImageView ej = view.findViewById(R.id.ejer13);
        ej.setImageResource(R.drawable.ic_tool_8);
        ej.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {


                // Stopping the gif and setting isPaused makes the running countdown take its
                // cancel branch on its next tick, so timeRemaining keeps the time left for
                // continuar.
                gifImageView.stopAnimation();
                isPaused = true; // Marcar como pausado

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo" , titu);
                intent.putExtra("desc"   , des );
                intent.putExtra("gif"    , g   );
                intent.putExtra("video"  , v   );

                startActivity(intent);

            }
        });


        // SharedPref
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer. The
        // value must also be non-zero, because onTick divides by duration * 10.
        duration = Integer.parseInt(Dia04.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                 // Clears both flags and builds a new countdown from timeRemaining instead of
                 // reusing the earlier one, which already called cancel() once a tick saw a flag
                 // set.
                 gifImageView.startAnimation();
                 isPaused = false; // Marcar como no pausado
                 isCanceled = false; // Marcar como no cancelado

                long duration = timeRemaining; // Tiempo restante en milisegundos


                // Resto del código de inicio del contador
                CountDownTimer countDownTimer = new CountDownTimer(duration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            // Integer division truncates, so 29950 ms left is shown as 29.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percent of the whole exercise still left. For example,
                            // with duration 30 and 15000 ms left, 15000 / (30 * 10) = 50. Dividing
                            // by the field rather than by this timer's shorter start keeps the bar
                            // level correct after a resume.
                            int progress = (int) (millisUntilFinished / (M13.this.duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante

                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Se ha completado el contador sin ser cancelado
                        onCountdownFinish();
                    }
                };

                countDownTimer.start();



                // The "voz" preference defaults to true when unset. The sn_weiter cue is queued
                // only after the new countdown has started.
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String speech = getResources().getString(R.string.sn_weiter);;
                    ttsManager.initQueue(speech);
                }

            }
        });



        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pause stops the gif, speaks sn_pause and sets isPaused. The countdown halts on
                // its next tick and leaves timeRemaining for continuar.
                gifImageView.stopAnimation();

                boolean voz = sharedPref.getBoolean("voz", true);

                if(voz){
                    String speech = getResources().getString(R.string.sn_pause);;
                    ttsManager.initQueue(speech);
                }

                isPaused = true; // Marcar como pausado

            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Both flags are set before the swap, so the countdown still scheduled for this
                // fragment cancels on its next tick instead of writing to the replaced views or
                // reaching onFinish through a normal run.
                isPaused = true; // Marcar como pausado
                isCanceled = true; // Marcar como cancelado


                boolean voz = sharedPref.getBoolean("voz", true);

                if(voz){
                    // The pausa string and the current exercise name are joined with no separator.
                    String speech = getResources().getString(R.string.pausa);
                    String  ejercicioName = ejercicio;
                    ttsManager.initQueue(speech+ejercicioName);
                }

                // Left replaces this screen with P13, while right and a finished countdown both go
                // to P14.
                Fragment fragment = new P13();
                loadFragment(fragment);

            }
        });


        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                isPaused = true; // Marcar como pausado
                isCanceled = true; // Marcar como cancelado

                boolean voz = sharedPref.getBoolean("voz", true);

                if(voz){
                    String speech = getResources().getString(R.string.pausa);
                    // Right speaks the same cue as onCountdownFinish: pausa followed by the next
                    // exercise's name.
                    String  ejercicioName = ejercicioNext;
                    ttsManager.initQueue(speech+ejercicioName);
                }

                Fragment fragment = new P14();
                loadFragment(fragment);

            }
        });


        // progressBar, textView and ttsManager are set before the first countdown starts, because
        // its ticks use them. The button handlers can only fire after onCreateView returns, by
        // which point these are set.
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar, so it drains the other way as the remaining
        // percent falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total length in milliseconds, so 30 seconds gives 30000. This local hides the field of
        // the same name.
        long duration = M13.this.duration * 1000; // Tiempo restante en milisegundos


        // Resto del código de inicio del contador
        CountDownTimer countDownTimer = new CountDownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (M13.this.duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante

                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Se ha completado el contador sin ser cancelado
                onCountdownFinish();
            }
        };

        countDownTimer.start();



        return view;
    }

    @Override
    public void onStart() {
        super.onStart();


        // Only the gif restarts here. isPaused, set by onPause, stays true, so the countdown
        // resumes only through continuar.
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

        // Any pause of the fragment, including opening DetailActCls, marks the countdown paused so
        // it cancels on its next tick.
        isPaused = true; // Marcar como pausado
    }


    /**
     * Reached from onFinish of either countdown. The whistle plays only when the "pito" preference
     * is on, which is the default when unset.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        boolean pito = sharedPref.getBoolean("pito", true);
        if(pito){
            SoundPool.playWhistle(getContext());
        }


        boolean voz = sharedPref.getBoolean("voz", true);
        if(voz){
            String speech = getResources().getString(R.string.pausa);
            String  ejercicioName = ejercicioNext;
            ttsManager.initQueue(speech+ejercicioName);
        }

        //cambio de fragment
        Fragment fragment = new P14();
        loadFragment(fragment);


    }



    /**
     * Replaces whatever is in R.id.content_main of the host activity with the given fragment. It
     * needs this fragment to be attached, since it goes through getActivity().
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
